// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.entity;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

/**
 * Lacks Spigot's dropped experience getter and setter.
 */
public class EntityDeathEvent extends EntityEvent {
    private java.util.List<ItemStack> drops;

    public EntityDeathEvent(Entity entity, java.util.List<ItemStack> drops) {
        super(entity);
        this.drops = drops;
    }

    public java.util.List<ItemStack> getDrops() {
        return drops;
    }
}
