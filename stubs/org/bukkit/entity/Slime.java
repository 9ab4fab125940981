// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface Slime extends Mob {
    void setSize(int size);

    int getSize();
}
