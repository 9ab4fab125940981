/*
 * Builds and opens a 36-slot menu listing six death animations for one slayer, picked by index.
 * Each animation is a textured head whose display name is its public constant, with a red
 * (SELECTED) suffix when the stored config value for that slayer matches. A None barrier and a
 * Back arrow sit in the bottom row. No panes are laid down, so unused slots stay empty.
 */
package us.zenravio.kingslayer.Inventorys;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

public class DeathAnimationInventory {
    public static String DeathAnimationInventoryTitle = "§7Death Animation Inventory";
    /**
     * These constants are both the item display names and the values compared against the stored
     * deathAnimation entry, colour codes included.
     */
    public static String NoneString = "§cNone";
    public static String BuriedAlive = "§cBuried Alive";
    public static String ToTheMoon = "§aTo The Moon";
    public static String DarkDescent = "§2Dark Decent";
    public static String Wrath = "§4Wrath";
    public static String BootDrop = "§eBoot Drop";
    public static String StraightToHell = "§cStraight To Hell";

    /**
     * Returns the suffix for one animation. It reads slayer.<index>.deathAnimation and compares it
     * case-insensitively with the whole constant, colour code and all. For example, a stored
     * "§4wrath" matches Wrath and yields " §c§l(SELECTED)", while a stored "Wrath" without the §4
     * yields an empty string.
     */
    private static String SelectedString(String animation, int index) {
        // With nothing stored, Dark Decent counts as selected, the animation a fight plays then.
        String selected = KingSlayer.config.getString("slayer." + index + ".deathAnimation", DarkDescent);
        String lore = "";

        if (selected.equalsIgnoreCase(animation)) {
            lore = " §c§l(SELECTED)";
        }

        return lore;
    }

    /**
     * Builds one head for the menu and reads the config once per head, six reads per opening.
     * Since the six constants differ even when case is ignored, at most one head gets the suffix.
     */
    private static ItemStack DeathAnimation (String animation, int index, String texture) {
        ItemStack skull = CustomSkull.getCustomSkull(texture);
        ItemMeta skullMeta = skull.getItemMeta();

        if (skullMeta != null) {
            skullMeta.setDisplayName(animation + SelectedString(animation, index));
            skullMeta.setLore(Arrays.asList(
                    "§7Select this to enhance your Kingslayer",
                    "§7with a stylish death effect.",
                    "",
                    "§eClick to select."));
        }

        // Writes the edited meta back onto the head, since getItemMeta returns a copy.
        skull.setItemMeta(skullMeta);

        return skull;
    }

    public static void Inventory(Player player, int index) {
        Inventory inventory = Bukkit.createInventory(player, 9*4, DeathAnimationInventoryTitle);

        ItemStack none = new ItemBuilder(Material.BARRIER)
                .setDisplayName(NoneString)
                .build();

        ItemStack back = new ItemBuilder(Material.ARROW)
                .setDisplayName("§cBack")
                .build();

        ItemStack buriedAlive = DeathAnimation(
                BuriedAlive,
                index,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmM3NGQwYjkzMjg4ZmU2ODIzZjRkZDQ1ZmI3YjJjNWQ4YWRkNWEyMzVhMWRmNmJmMTQzY2U5ZjE3ZDcyMWU5YSJ9fX0="
        );

        ItemStack toTheMoon = DeathAnimation(
                ToTheMoon,
                index,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxYmFmOTJmZmQ2MzlmNzFjNzk5MThmNTk3OWVlZjY1MmM2MzcxZTZlMWJiOTJlYTU1OTk5OTA1MDllYzJiNyJ9fX0="
        );

        ItemStack darkDecent = DeathAnimation(
                DarkDescent,
                index,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWNhYmQ5M2VkYjVmNzZjNTE5MDcyMmQzYjBjZTMyMzJmMTEzNmZjZDQwMmZmNDA3MGJiNmNlZDFmOTI0NmQ4ZiJ9fX0="
        );

        ItemStack wrath = DeathAnimation(
                Wrath,
                index,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTgzOGFkZTBhOGViMTE3ZjY0MTBkMzE5ODRlOWM1ZTg2NzEwMmVjYzA5YzYwMWQ1NmYzYTYzYzRjMjc5ZWE3YyJ9fX0="
        );

        ItemStack bootDrop = DeathAnimation(
                BootDrop,
                index,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGM3ZGM0OTYxMGMwMzQxNmM1YzUzZTMzNGQ2NGViOTc1YTgyMGRlMmJmMzdmMDU1MzNmNTVjY2NlZjFmYjg2NCJ9fX0="
        );

        ItemStack straightToHell = DeathAnimation(
                StraightToHell,
                index,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDc5Y2UxZTllMDVkNWU4YWUxYTg2MDdjZGIzNzNiN2Y0YTI4Yjg0YmIxNzJmYTQ3Y2JiYjU3ZmVhY2MwYmJiMSJ9fX0="
        );

        // With 36 slots these are slots 30 and 32, in the bottom row on either side of its middle.
        // The animations take slots 9 to 14 of the second row.
        inventory.setItem(inventory.getSize() - 6, none);
        inventory.setItem(inventory.getSize() - 4, back);

        inventory.setItem(9, buriedAlive);
        inventory.setItem(10, toTheMoon);
        inventory.setItem(11, darkDecent);
        inventory.setItem(12, wrath);
        inventory.setItem(13, bootDrop);
        inventory.setItem(14, straightToHell);

        player.openInventory(inventory);
    }
}
