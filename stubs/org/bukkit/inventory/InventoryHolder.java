// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.inventory;

public interface InventoryHolder {
}
