// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.block;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class BlockIgniteEvent extends Event implements Cancellable {
    private org.bukkit.block.Block block;
    private IgniteCause cause;
    private Entity ignitingEntity;

    public BlockIgniteEvent(org.bukkit.block.Block block, IgniteCause cause, Entity ignitingEntity) {
        this.block = block;
        this.cause = cause;
        this.ignitingEntity = ignitingEntity;
    }

    public org.bukkit.block.Block getBlock() {
        return block;
    }

    public IgniteCause getCause() {
        return cause;
    }

    public Entity getIgnitingEntity() {
        return ignitingEntity;
    }

    /**
     * Only two causes here; Spigot's enum also has FLINT_AND_STEEL, LAVA, SPREAD and more.
     */
    public enum IgniteCause { FIREBALL, LIGHTNING }
}
