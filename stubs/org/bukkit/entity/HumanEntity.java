// Stand-in for the Spigot API (no registry serves it): a player-like entity.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    InventoryView getOpenInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);
}
