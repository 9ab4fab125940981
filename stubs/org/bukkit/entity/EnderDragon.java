// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface EnderDragon extends Mob {
    void setPhase(Phase phase);

    Phase getPhase();

    enum Phase { CIRCLING, STRAFING, HOVER }
}
