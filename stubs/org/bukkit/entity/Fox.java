// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface Fox extends Mob {
    void setAdult();

    void setCrouching(boolean crouching);

    void setFoxType(Type type);

    enum Type { RED, SNOW }
}
