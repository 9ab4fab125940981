/*
 * Click handler for the particle trail menu, which recognises its screen by title, cancels every
 * click and reads the slayer slot being edited from MainSlayerInventoryListener.getSlotMap. Glass
 * panes do nothing, the arrow returns to the slayer editor, the barrier resets the trail to
 * "None", and any other item stores its display name as the trail. Both paths that write save the
 * config and reopen the menu, so the selected marker shows the new value.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Inventorys.SlayerParticleTrailInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SlayerParticleTrailInventoryListener implements Listener {

    private void handleRemoval(Player player, int slot) {
        KingSlayer.config.set("slayer." + slot + ".particleTrail", "None");
        KingSlayer.plugin.saveConfig();
        SlayerParticleTrailInventory.Inventory(player, slot);
        player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1, 1);
    }

    private void saveParticleTrailToConfig(Player player, int slot, InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();
        // The selected item carries this suffix, so clicking it again only plays a low pling and
        // leaves the config unchanged.
        if (item.getItemMeta().getDisplayName().contains(" \u00a7c\u00a7l(SELECTED)")) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 0.1f);
        } else {
            // The display name is stored as shown, colour codes included.
            KingSlayer.config.set("slayer." + slot + ".particleTrail", item.getItemMeta().getDisplayName());
            KingSlayer.plugin.saveConfig();
            SlayerParticleTrailInventory.Inventory(player, slot);
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        if (event.getView().getTitle().equalsIgnoreCase(SlayerParticleTrailInventory.SlayerParticleTrailInventoryString)) {
            // Unboxing needs the player to have an entry in the slot map, set before this menu
            // opens.
            int slot = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            // The click is cancelled before the null and inventory checks, so items stay in place
            // even when a later check returns.
            event.setCancelled(true);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 2);
            ItemStack item = event.getCurrentItem();
            if (item == null) return;
            if (item.getItemMeta() == null) return;
            // Clicks in the player's own inventory are ignored after the cancel.
            if (event.getClickedInventory().getType().equals(InventoryType.PLAYER)) return;
            if (item.getType().equals(Material.BLACK_STAINED_GLASS_PANE)) {
                return;
            }
            if (item.getType().equals(Material.ARROW)) {
                SlayerEditorInventory.Inventory(player, slot);
                return;
            }
            if (item.getType().equals(Material.BARRIER)) {
                handleRemoval(player, slot);
                return;
            }
            saveParticleTrailToConfig(player, slot, event);
        }
    }

}
