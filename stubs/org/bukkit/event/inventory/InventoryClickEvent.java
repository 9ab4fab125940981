// Stand-in for the Spigot API (no registry serves it): a click on a raw slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Lacks Spigot's cursor item, inventory action, hot-bar button and setCurrentItem, so handlers can
 * only read or cancel.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public InventoryView getView() { return view; }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }

    public int getRawSlot() { return rawSlot; }

    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }

    public int getSlot() { return view.convertSlot(rawSlot); }

    public ClickType getClick() { return click; }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(getSlot());
    }
}
