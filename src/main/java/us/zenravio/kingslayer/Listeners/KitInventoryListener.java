/*
 * Saves which kit a slayer slot uses when a kit is left-clicked in the kit menu. The target slot
 * comes from MainSlayerInventoryListener's per-player map, and the menu is reopened after each
 * save. Right clicks in the same menu are left to KitEditorInventoryListener, which opens the kit
 * editor.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class KitInventoryListener implements Listener
{
    /**
     * Stores the clicked item's full display name, colour codes included, under
     * "slayer.<slot>.kit" (for example "slayer.3.kit"), and saves the config file at once.
     */
    private void saveToConfig(InventoryClickEvent event, int slot)
    {
        KingSlayer.config.set("slayer." + slot + ".kit", event.getCurrentItem().getItemMeta().getDisplayName());
        KingSlayer.plugin.saveConfig();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event)
    {
        final Player player = (Player) event.getWhoClicked();
        final ItemStack itemStack = event.getCurrentItem();
        if(itemStack == null)
            return;
        if(itemStack.getItemMeta() == null)
            return;
        if(event.getView().getTitle().equalsIgnoreCase(KitInventory.KitInventoryTitle))
        {
            event.setCancelled(true);
            // Clicks in the player's own inventory are ignored but still cancelled.
            if(event.getClickedInventory().getType().equals(InventoryType.PLAYER))
                return;
            // With no recorded slot, nothing is saved.
            if(MainSlayerInventoryListener.getSlotMap.containsKey(player.getUniqueId()))
            {
                final int slot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
                if(itemStack.getType().equals(Material.BLACK_STAINED_GLASS_PANE))
                    return;
                // An already-selected kit only plays a note at a random pitch and is not saved
                // again.
                if(itemStack.getItemMeta().getDisplayName().contains("§a§l(SELECTED)")) {
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, KingSlayer.random.nextFloat());
                    return;
                }
                if(itemStack.getType().equals(Material.ARROW))
                {
                    SlayerEditorInventory.Inventory(player, slot);
                    return;
                }
                // Only plain left clicks change the kit.
                if(event.getClick().equals(ClickType.LEFT))
                {
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                    saveToConfig(event, slot);
                    // Reopening the menu for the same slot shows the new choice.
                    KitInventory.Inventory(player, slot);
                }
            }
        }
    }
}
