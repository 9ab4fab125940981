/*
 * Handles clicks in the ability picker for a slayer slot. Which of the three ability entries is
 * being edited comes from the player's presence in PreparationInventoryListener.progressAbility1,
 * 2 or 3. Choosing an item stores its display name under "slayer.<slot>.ability<n>", the barrier
 * clears that key, and the arrow goes back. Both helpers follow the same order: write the config,
 * save it, play a level-up sound, reopen the preparation menu, and take the player off the
 * progress list.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.PreparationInventory;
import us.zenravio.kingslayer.Inventorys.SlayerAbilityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SlayerAbilityInventoryListener implements Listener {

    /**
     * The player must have an entry in getSlotMap, because the value is unboxed to int with no
     * default. For slot 3 and ability 2, the item name is written under "slayer.3.ability2".
     */
    public void saveToConfig(Player player, int abilityNumber, InventoryClickEvent event, List<Player> removeOnList){

        int slot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());

        KingSlayer.config.set("slayer." + slot + ".ability" + abilityNumber, event.getCurrentItem().getItemMeta().getDisplayName());
        KingSlayer.plugin.saveConfig();

        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);

        PreparationInventory.Inventory(player);

        // Removing the player ends the edit, so a later click in this menu does not overwrite the
        // ability again.
        removeOnList.remove(player);

    }

    /**
     * Same flow as saveToConfig, but it sets the key to null, which removes the entry from the
     * Bukkit config.
     */
    private void deleteToConfig(Player player, int abilityNumber, List<Player> removeOnList){

        int slot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());

        KingSlayer.config.set("slayer." + slot + ".ability" + abilityNumber, null);
        KingSlayer.plugin.saveConfig();

        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);

        PreparationInventory.Inventory(player);

        removeOnList.remove(player);

    }

    @EventHandler
    public void onClick(InventoryClickEvent event){

        Player player = (Player) event.getWhoClicked();

        if(event.getView().getTitle().equalsIgnoreCase(SlayerAbilityInventory.SlayerAbilityInventoryString)){
            // The click is cancelled before any other check, so every click in this view is
            // blocked, even on empty slots.
            event.setCancelled(true);
            ItemStack current_item = event.getCurrentItem();

            if(current_item == null){
                return;
            }

            if(current_item.getItemMeta() == null){
                return;
            }

            // Clicks in the player's own inventory are ignored.
            if(event.getClickedInventory().getType().equals(InventoryType.PLAYER)){
                return;
            }

            // Black glass panes are filler and do nothing.
            if(current_item.getType().equals(Material.BLACK_STAINED_GLASS_PANE)){
                return;
            }

            if(current_item.getType().equals(Material.ARROW)){
                PreparationInventory.Inventory(player);
                return;
            }

            if(current_item.getType().equals(Material.BARRIER)){

                // These are separate ifs, not else-if. If a player is on more than one progress
                // list, each listed ability is cleared, and the menu is reopened once per list.
                if(PreparationInventoryListener.progressAbility1.contains(player)){
                    deleteToConfig(player, 1, PreparationInventoryListener.progressAbility1);
                } if(PreparationInventoryListener.progressAbility2.contains(player)){
                    deleteToConfig(player, 2, PreparationInventoryListener.progressAbility2);
                } if(PreparationInventoryListener.progressAbility3.contains(player)){
                    deleteToConfig(player, 3, PreparationInventoryListener.progressAbility3);
                }

                return;
            }

            //saving abilities

            if(PreparationInventoryListener.progressAbility1.contains(player)){
                // The same separate-if pattern applies when saving. Each progress list the player
                // is on receives the clicked item's name.
                saveToConfig(player, 1, event, PreparationInventoryListener.progressAbility1);
            } if(PreparationInventoryListener.progressAbility2.contains(player)){
                saveToConfig(player, 2, event, PreparationInventoryListener.progressAbility2);
            } if(PreparationInventoryListener.progressAbility3.contains(player)){
                saveToConfig(player, 3, event, PreparationInventoryListener.progressAbility3);
            }

        }

    }

}
