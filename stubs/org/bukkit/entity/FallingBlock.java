// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface FallingBlock extends Entity {
    org.bukkit.block.data.BlockData getBlockData();

    void setDropItem(boolean drop);

    void setHurtEntities(boolean hurtEntities);
}
