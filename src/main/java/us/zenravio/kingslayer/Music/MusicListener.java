/*
 * Drives the slayer music menu from two events. A click on a jukebox in the slayer editor opens
 * the music menu, but only when NoteBlockAPI is loaded. Clicks in the music menu clear, pick,
 * preview or prompt for a song, and each choice is written to the plugin config under the slayer
 * slot the player is editing. Asking for a custom song closes the menu and records the player in a
 * shared map. The player's next chat message is then taken as the file name and saved.
 */
package us.zenravio.kingslayer.Music;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Listeners.MainSlayerInventoryListener;
import us.zenravio.kingslayer.Main.KingSlayer;

public class MusicListener implements Listener {
    /**
     * Holds each player who was asked for a custom song name, mapped to the slayer slot it belongs
     * to. The click handler adds entries on the main thread, while the async chat handler reads
     * and removes them, which is why a concurrent map is used.
     */
    private static final Map<Player, Integer> allowedToSetOwnSong = new ConcurrentHashMap<>();

    
    /**
     * Closing the inventory frees the player to type in chat. The slot is stored so that onChat
     * knows which slayer entry to write.
     */
    private void applyOwnSong(Player player, int slot){
        player.closeInventory();
        allowedToSetOwnSong.put(player, slot);
        player.sendTitle("§a§lSong Name Required!", "§7Type the name in chat.");
        player.sendMessage(KingSlayer.Prefix+"§7To play a custom song, you need to type the exact name of your .nbs file.",
                KingSlayer.Prefix+"§7Example: If your file is named MySong.nbs, you must type MySong. §c§lcase-sensitive§7!");
    }
    
    @EventHandler
    public void click(InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        // The slot is the slayer index used in config keys, and it falls back to 0 when no slot is
        // recorded for this player's UUID. For example, slot 3 writes to "slayer.3.song".
        Integer slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);

       
        {
            // Both title checks run for every click in any inventory. Titles are compared without
            // regard to case.
            if (event.getView().getTitle().equalsIgnoreCase(SlayerEditorInventory.SlayerEditorInventoryTitle)) {
                // Clicks on empty slots, or on items without meta, end here before the material
                // check.
                if (event.getCurrentItem() == null) {
                    return;
                }
                if (event.getCurrentItem().getItemMeta() == null) {
                    return;
                }
                if (event.getCurrentItem().getType().equals(Material.JUKEBOX)) {
                    // The plugin is looked up by name on every click, so the menu opens only while
                    // NoteBlockAPI is present.
                    if (Bukkit.getPluginManager().getPlugin("NoteBlockAPI") != null){
                        player.openInventory(MusicInventory.Inventory(player, slot));
                    } else {
                    player.sendMessage(KingSlayer.Prefix+"§cNoteBlockAPI is required to use this feature! :/");}
                }
            }
        }

        {
            if (event.getView().getTitle().equalsIgnoreCase(MusicInventory.SongInvTitle)) {
                // Cancelling before the null checks keeps items in this menu from being moved,
                // even for clicks that return early. The click sound also plays on empty slots.
                event.setCancelled(true);
                player.playSound(player.getLocation(), Sound.BLOCK_COMPARATOR_CLICK, 1.0F, 1.0F);
                if (event.getCurrentItem() == null) {
                    return;
                }
                if (event.getCurrentItem().getItemMeta() == null) {
                    return;
                }
                if (event.getCurrentItem().getType().equals(Material.BARRIER)) {
                    // "None" is stored as the song value. Reopening the menu rebuilds it from the
                    // updated config.
                    KingSlayer.config.set("slayer."+slot+".song", "None");
                    KingSlayer.plugin.saveConfig();
                    player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1.0F, 2.0F);
                    player.openInventory(MusicInventory.Inventory(player, slot));
                };
                if (event.getCurrentItem().getType().equals(Material.ARROW)) {
                    SlayerEditorInventory.Inventory(player, slot);
                };
                if (event.getCurrentItem().getType().equals(Material.NOTE_BLOCK)) {
                    // Slot 4 holds the player's own song
                    if (event.getSlot() != 4 ) {
                        // A left click saves the item's display name as the slayer's song and then
                        // reopens the menu.
                        if (event.getClick().equals(ClickType.LEFT)){
                            String displayName = event.getCurrentItem().getItemMeta().getDisplayName();
                            KingSlayer.config.set("slayer."+slot+".song", displayName);
                            KingSlayer.plugin.saveConfig();
                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 2.0F);
                            player.openInventory(MusicInventory.Inventory(player, slot));
                        }
                        // Shift clicks report SHIFT_LEFT or SHIFT_RIGHT, so they match neither
                        // LEFT nor RIGHT and do nothing outside slot 4.
                        if (event.getClick().equals(ClickType.RIGHT)){
                            Music.PlayPreview(player, event.getCurrentItem().getItemMeta().getDisplayName());
                        }
                    } else {
                        if (event.getClick().equals(ClickType.LEFT)){
                            String displayName = event.getCurrentItem().getItemMeta().getDisplayName();
                            KingSlayer.config.set("slayer."+slot+".song", displayName);
                            KingSlayer.plugin.saveConfig();
                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 2.0F);
                            player.openInventory(MusicInventory.Inventory(player, slot));
                        }
                        if (event.getClick().equals(ClickType.RIGHT)){
                            // A right click on the own-song item starts the chat prompt instead of
                            // a preview.
                            applyOwnSong(player, slot);
                        }
                        // isShiftClick is true for both shift-left and shift-right, so either one
                        // previews the own song.
                        if (event.getClick().isShiftClick()) {
                            Music.PlayPreview(player, event.getCurrentItem().getItemMeta().getDisplayName());
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        // This event runs off the main thread, so the config is saved and the menu reopened
        // through the scheduler below.
        if (allowedToSetOwnSong.containsKey(player)) {
            event.setCancelled(true); // Hidden from public chat

            // For example, the message "§fMySong" becomes "MySong" once each "§" and the character
            // after it are removed.
            Integer slot = allowedToSetOwnSong.get(player);
            // Strip the §f and other formatting codes
            String cleanMessage = event.getMessage().replaceAll("§.", "");

            //save config
            Bukkit.getScheduler().runTask(KingSlayer.plugin, () -> {
                // The name goes under "ownSong", kept apart from "song", which is the key the left
                // click on slot 4 writes.
                KingSlayer.config.set("slayer."+slot+".ownSong", cleanMessage);
                KingSlayer.plugin.saveConfig();
            });

            player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
            // The menu reopens 10 ticks later as its own task. The save task above was queued
            // earlier on the same scheduler.
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> player.openInventory(MusicInventory.Inventory(player, slot)),10);

            // Removing the entry ends the prompt, so later messages reach public chat again.
            allowedToSetOwnSong.remove(player);
        }
    }
}
