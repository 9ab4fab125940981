// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's getTo, the new block's Material.
 */
public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private org.bukkit.block.Block block;
    private org.bukkit.block.data.BlockData blockData;

    public EntityChangeBlockEvent(Entity entity, org.bukkit.block.Block block, org.bukkit.block.data.BlockData blockData) {
        super(entity);
        this.block = block;
        this.blockData = blockData;
    }

    public org.bukkit.block.Block getBlock() {
        return block;
    }

    public org.bukkit.block.data.BlockData getBlockData() {
        return blockData;
    }
}
