// Stand-in for the Spigot API (no registry serves it): an open chest menu above the player's own inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }

    public Inventory getBottomInventory() { return bottom; }

    public HumanEntity getPlayer() { return player; }

    public String getTitle() { return title; }

    /** The inventory a raw slot of this view belongs to (top first, then the player's). */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        return rawSlot < top.getSize() ? top : rawSlot < top.getSize() + 36 ? bottom : null;
    }

    /** The slot of getInventory(rawSlot) that a raw slot is: the player's rows, then the hot bar. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }
}
