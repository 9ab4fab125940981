// Stand-in for the Spigot API (no registry serves it): a row of item slots (StandInInventory).
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    int firstEmpty();

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();

    InventoryType getType();

    InventoryHolder getHolder();
}
