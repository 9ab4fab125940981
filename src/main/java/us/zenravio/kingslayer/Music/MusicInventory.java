/*
 * Builds the song picker menu for a slayer slot as a 36-slot inventory. It holds the player's
 * custom song at slot 4, nine built-in songs in slots 9 to 17, a remove barrier at 30 and a back
 * arrow at 32. Each built-in song is a note block named after its song with its length in the
 * lore, and the one matching the slot's saved "song" entry gets a hidden enchantment so it glows.
 * The custom song item always glows and lists extra click actions.
 */
package us.zenravio.kingslayer.Music;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Listeners.MainSlayerInventoryListener;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * Builds the 36-slot song picker for one slayer slot.
 */
public class MusicInventory {

    public static String SongInvTitle = "§7Select A Song";

    public static String Frisbee = "Frisbee";
    /**
     * Durations are seconds, shown in each item's lore.
     */
    public static double SongFrisbeeDuration = 156;

    public static String K391Earth = "K-391 - Earth";
    public static double SongK391EarthDuration = 208;

    public static String LuigisMansion = "Luigi's Mansion";
    /**
     * This is the one int duration, and it widens to double when passed to SongStack, so it
     * displays like the others.
     */
    public static int LuigisMansionDuration = 154;

    public static String MetalSlug = "Metal - Slug";
    public static double MetalSlugDuration = 222;

    public static String SongTetrisATheme = "Tetris A Theme";
    public static double SongTetrisAThemeDuration = 76;

    public static String TheAvengers = "The Avengers";
    public static double TheAvengersDuration = 118;

    public static String SongTheEntertainer = "The Entertainer";
    public static double SongTheEntertainerDuration = 242;

    public static String SongTownMarket = "Town Market";
    public static double SongTownMarketDuration = 76;

    public static String SongZeldaThemeTune = "Zelda Theme Tune";
    public static double SongZeldaThemeTuneDuration = 137;

    public static ItemStack SongStack(Player player, String Name, double Duration) {
        // Falls back to slot 0 when the player has no entry.
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        // With no saved song the value is "None", which matches no built-in name, so no item is
        // marked.
        String selected = KingSlayer.config.getString("slayer." + slot + ".song", "None");
        ItemStack item = new ItemStack(Material.NOTE_BLOCK);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Name);
            // A double prints with a decimal, so a duration of 156 shows as "Duration: 156.0s".
            meta.setLore(Arrays.asList(
                    "",
                    "§7Duration: " + "§a" + Duration + "s",
                    "",
                    "§e✦ §6§lLEFT CLICK §8➦ §7Select this song.",
                    "§e✦ §6§lRIGHT CLICK §8➦ §7Preview."
            ));

            // The match on the plain name ignores case, and the hidden enchant gives the glint
            // without showing an enchant line.
            if (selected.equalsIgnoreCase(Name)) {
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                meta.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
            }
        }
        // setItemMeta is needed because getItemMeta hands back a copy to edit.
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack OwnSong(String songName) {
        ItemStack item = new ItemStack(Material.NOTE_BLOCK);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(songName);
            meta.setLore(Arrays.asList(
                    "",
                    "§7Upload a custom .nbs file and play it!",
                    "",
                    "§e✦ §6§lLEFT CLICK §8➦ §7Select this song.",
                    "§e✦ §6§lRIGHT CLICK §8➦ §7Configure this song",
                    "",
                    "§e✦ §b§lSHIFT + CLICK §8➦ §7Preview."
            ));
            // The custom song item glows in every case, unlike the built-in songs.
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
        }
        item.setItemMeta(meta);
        return item;
    }

    public static Inventory Inventory(Player player, int slot) {
        Inventory inventory = Bukkit.createInventory(player, 36, SongInvTitle);

        // Reads the slot passed in, while SongStack reads the player's entry in getSlotMap.
        String ownSongName = KingSlayer.config.getString("slayer." + slot + ".ownSong");

        // A slot with no ownSong entry shows a red "None" placeholder instead.
        inventory.setItem(4, OwnSong(ownSongName == null ? "§cNone" : ownSongName));

        // Row two, slots 9 to 17, holds the nine built-in songs in this fixed order.
        inventory.setItem(9, SongStack(player, Frisbee, SongFrisbeeDuration));
        inventory.setItem(10, SongStack(player, K391Earth, SongK391EarthDuration));
        inventory.setItem(11, SongStack(player, LuigisMansion, LuigisMansionDuration));
        inventory.setItem(12, SongStack(player, MetalSlug, MetalSlugDuration));
        inventory.setItem(13, SongStack(player, SongTetrisATheme, SongTetrisAThemeDuration));
        inventory.setItem(14, SongStack(player, TheAvengers, TheAvengersDuration));
        inventory.setItem(15, SongStack(player, SongTheEntertainer, SongTheEntertainerDuration));
        inventory.setItem(16, SongStack(player, SongTownMarket, SongTownMarketDuration));
        inventory.setItem(17, SongStack(player, SongZeldaThemeTune, SongZeldaThemeTuneDuration));

        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta back_meta = back.getItemMeta();
        back_meta.setDisplayName("§cBack");
        back.setItemMeta(back_meta);

        ItemStack remove = new ItemStack(Material.BARRIER);
        ItemMeta remove_meta = remove.getItemMeta();
        remove_meta.setDisplayName("§cRemove Song");
        remove.setItemMeta(remove_meta);

        // On the bottom row, remove sits at 30 and back at 32.
        inventory.setItem(30, remove);

        inventory.setItem(32, back);

        return inventory;
    }
}
