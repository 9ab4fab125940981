// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER;
}
