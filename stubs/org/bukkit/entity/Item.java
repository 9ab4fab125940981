// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.entity;

public interface Item extends Entity {
    org.bukkit.inventory.ItemStack getItemStack();

    void setItemStack(org.bukkit.inventory.ItemStack stack);
}
