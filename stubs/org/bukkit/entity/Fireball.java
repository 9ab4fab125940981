// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface Fireball extends Projectile {
    void setIsIncendiary(boolean isIncendiary);

    @Deprecated
    void setBounce(boolean doesBounce);
}
