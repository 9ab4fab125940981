// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.player;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private Item itemDrop;

    public PlayerDropItemEvent(Player player, Item itemDrop) {
        super(player);
        this.itemDrop = itemDrop;
    }

    public Item getItemDrop() {
        return itemDrop;
    }
}
