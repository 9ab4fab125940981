// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's yield, the share of destroyed blocks that drop.
 */
public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private Location location;
    private java.util.List<org.bukkit.block.Block> blockList;

    public EntityExplodeEvent(Entity entity, Location location, java.util.List<org.bukkit.block.Block> blockList) {
        super(entity);
        this.location = location;
        this.blockList = blockList;
    }

    public Location getLocation() {
        return location;
    }

    public java.util.List<org.bukkit.block.Block> blockList() {
        return blockList;
    }
}
