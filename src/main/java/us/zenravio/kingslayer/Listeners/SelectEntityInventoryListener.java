/*
 * Handles clicks in the entity selection menu. The clicked item's display name is written to the
 * config as the entity of the slayer slot the player picked earlier. The preparation menu then
 * opens. Clicking the arrow goes back to the main slayer menu instead.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.MainSlayerInventory;
import us.zenravio.kingslayer.Inventorys.PreparationInventory;
import us.zenravio.kingslayer.Inventorys.SelectEntityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SelectEntityInventoryListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event){

        Player player = (Player) event.getWhoClicked();

        // If no slot was recorded for the player, slot 1 is used, so the selection then goes into
        // "slayer.1.entity".
        int selected_slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 1);

        ItemStack current_item = event.getCurrentItem();

        // These null checks run before the title check, so clicks on empty slots in any inventory
        // return here.
        if(current_item == null){
            return;
        }

        if(current_item.getItemMeta() == null){
            return;
        }

        if(event.getView().getTitle().equalsIgnoreCase(SelectEntityInventory.SelectEntityInventoryTitle)){

            // The click is cancelled first, so no item can be taken from the menu, even when a
            // later check returns early.
            event.setCancelled(true);

            // Clicks in the player's own inventory below the menu stay cancelled but do nothing
            // else.
            if(event.getClickedInventory().getType().equals(InventoryType.PLAYER)){
                return;
            }

            if(current_item.getType().equals(Material.ARROW)) {

                MainSlayerInventory.Inventory(player);
            } else {

                // Entries whose display name contains "NPC" need the Citizens plugin to be loaded.
                // Without it, the player gets a message and the config is left unchanged.
                if(current_item.getItemMeta().getDisplayName().contains("NPC")){
                    if(Bukkit.getPluginManager().getPlugin("Citizens") != null){
                        // For slot 2, the key is "slayer.2.entity". The config is saved right
                        // away.
                        KingSlayer.config.set("slayer." + selected_slot + ".entity", current_item.getItemMeta().getDisplayName());
                        KingSlayer.plugin.saveConfig();

                        PreparationInventory.Inventory(player);
                    } else {
                        player.sendMessage(KingSlayer.Prefix + "§cCitizens is required to use this feature.");
                    }
                } else {
                    KingSlayer.config.set("slayer." + selected_slot + ".entity", current_item.getItemMeta().getDisplayName());
                    KingSlayer.plugin.saveConfig();

                    PreparationInventory.Inventory(player);
                }

            }

        }

    }

}
