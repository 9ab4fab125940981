// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.player;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private org.bukkit.event.block.Action action;
    private ItemStack item;

    public PlayerInteractEvent(Player player, org.bukkit.event.block.Action action, ItemStack item) {
        super(player);
        this.action = action;
        this.item = item;
    }

    public org.bukkit.event.block.Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The console's right and left clicks are the main hand's. */
    public EquipmentSlot getHand() {
        return EquipmentSlot.HAND;
    }
}
