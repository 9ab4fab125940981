// Stand-in for the Spigot API (no registry serves it): a player's 36 slots, armour (36-39) and off hand (40).
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory, EntityEquipment {
    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
