/*
 * Lets a player pick the death animation for the slayer slot they are editing, using the slot map
 * kept by MainSlayerInventoryListener. Each click in the titled menu is cancelled. The clicked
 * item's display name is then treated as a back button, an already-selected entry, or a new choice
 * that is written to the config.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.DeathAnimationInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class DeathAnimationInventoryListener implements Listener {
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        final Player player = (Player) event.getWhoClicked();
        if (event.getView().getTitle().equalsIgnoreCase(DeathAnimationInventory.DeathAnimationInventoryTitle)) {
            // The cancel comes before the null checks, so clicks on empty slots in this view are
            // blocked too.
            event.setCancelled(true);
            final ItemStack itemStack = event.getCurrentItem();
            if (itemStack == null) return;
            if (itemStack.getItemMeta() == null) return;
            // Clicks in the player's own inventory below the menu are ignored.
            if (event.getClickedInventory().getType().equals(InventoryType.PLAYER)) return;
            // With no recorded slot, the edit falls back to slot 1.
            saveToConfig(player, itemStack.getItemMeta().getDisplayName(), MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 1));
        }
    }

    private static void saveToConfig(Player player, String name, int slot)
    {

        // Names are compared with their colour codes, so the back button must read "§cBack",
        // ignoring case.
        if(name.equalsIgnoreCase("§cBack")) {
            SlayerEditorInventory.Inventory(player, slot);
            return;
        }else if(name.contains("§c§l(SELECTED)")) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, 1, 2);
            return;
        }

        // The whole display name, colour codes included, is stored; for slot 2 it goes under
        // "slayer.2.deathAnimation".
        KingSlayer.config.set("slayer." + slot + ".deathAnimation", name);
        KingSlayer.plugin.saveConfig();

        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
        // Reopening the menu for the same slot shows it again after the change.
        DeathAnimationInventory.Inventory(player, slot);
    }

}
