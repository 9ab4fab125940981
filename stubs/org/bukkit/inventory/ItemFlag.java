// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_ENCHANTS, HIDE_UNBREAKABLE;
}
