/*
 * Builds and opens a 27-slot kit menu for one slayer, picked by index. Each kit is a textured head
 * made by SkullKitItem, which reads the slayer's stored kit and adds a green (SELECTED) tag to the
 * matching head. Four kits fill the start of the second row, and Random, Back and Vanilla sit next
 * to each other in the bottom row. Panes are laid first so every other slot is filled.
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

public class KitInventory {
    public static String KitInventoryTitle = "§7Kits";
    public static String Vanilla = "§eVanilla";
    public static String BerserkerKit = "§eBerserker";
    public static String HealerKit = "§cHealer";
    public static String AssassinKit = "§4Assassin";
    public static String ScientistKit = "§bScientist";

    /**
     * Lore lines passed to SkullKitItem as the second line of each head's lore: one shared by the
     * four named kits, one for Vanilla and one for Random.
     */
    private static final String defaultKitLore = "§7This powerful kit can be used against this slayer!";
    private static final String defaultVanillaKitLore = "§7No Kit selected. Default weapons will be used.";
    private static final String defaultRandomKitLore = "§7A Random KingSlayer kit will be used.";

    /**
     * Reads slayer.<index>.kit, falling back to "Random" when nothing is stored, and compares it
     * case-insensitively with the full name, colour code included. With nothing stored, the Random
     * head is tagged. A stored "§eberserker" tags Berserker, and a stored "Berserker" without §e
     * tags nothing.
     */
    private static ItemStack SkullKitItem(String name, int index, String line, String texture) {
        String selectedKit = KingSlayer.config.getString("slayer." + index + ".kit", "Random");
        ItemStack skull = CustomSkull.getCustomSkull(texture);
        ItemMeta skullMeta = skull.getItemMeta();

        if (skullMeta != null) {
            skullMeta.setDisplayName(name + (selectedKit.equalsIgnoreCase(name) ? " §a§l(SELECTED)" : ""));
            // Every head, Vanilla and Random included, gets the same select and edit click hints
            // under its own description line.
            skullMeta.setLore(Arrays.asList(
                    "",
                    line,
                    "",
                    "§6⚜ §7Select: §e§lLEFT CLICK",
                    "§6⚜ §7Edit this kit: §e§lRIGHT CLICK"
            ));
        }

        skull.setItemMeta(skullMeta);

        return skull;
    }

    public static void Inventory(Player player, int index) {
        Inventory inventory = Bukkit.createInventory(player, 9*3, KitInventoryTitle);

        // Fill with blank panes before placing the heads, or this loop would overwrite them.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        ItemStack berserker = SkullKitItem(
                BerserkerKit,
                index,
                defaultKitLore,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk4YmYyOTQ2N2UwMTc2MjI0NWMyN2ZhZGRkOTVmZmFjOWQyYWI2M2E0N2I2Y2EyZWJhODM5MmY4ZjkzN2FmOSJ9fX0="
        );

        ItemStack Healer = SkullKitItem(
                HealerKit,
                index,
                defaultKitLore,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2Q1Yjc4NjQxOWVlZmZlNjQ5ZmU1N2UxODQ4MWNlYTFmNjViZGVhYjEzMTdiNDVmMDIzOWRjNTdhNTQ5NDFhNSJ9fX0="
        );

        ItemStack Assassin = SkullKitItem(
                AssassinKit,
                index,
                defaultKitLore,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzNiZDA4ODE1ZGM0NGM2ZWI5OGY3OGRiODYzNWU0ZGRmYjYxZTVlMmQzYTQ0ODMyOGQyZThiOTQ2ZGE5Mzg1YiJ9fX0="
        );

        ItemStack Scientist = SkullKitItem(
                ScientistKit,
                index,
                defaultKitLore,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTEwYWU3NzA1M2QzYjAyMTE2M2Q1YmM3MzAzMGJlZDJlNWIzOGFiMTk5YjRmNmU2MzgxNjg4YWYzOWFhMjRjMCJ9fX0="
        );

        // Vanilla
        ItemStack Vanilla = SkullKitItem(
                KitInventory.Vanilla,
                index,
                defaultVanillaKitLore,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjFiNjM1YmM5MmRkMjAwMTFkNmU3ZDAxMjU3ZTZlYTczN2I0OWZiN2RlOTQxZDNiYmQxODc3MTA0ZmM1ZWIxZSJ9fX0="
        );

        // Random
        ItemStack Random = SkullKitItem(
                "Random",
                index,
                defaultRandomKitLore,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZmRiODhmMjZjN2ZjYTQ1MGE1NGI2OTM5YjZmNzRkMzI0Yzg0ZWYyMTM4OTY3MDQ2ZTA5Y2U5OTZiNGE0ODkyMyJ9fX0="
        );

        // Back Button
        ItemStack back = new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build();

        // Sets
        inventory.setItem(9, berserker);
        inventory.setItem(10, Healer);
        inventory.setItem(11, Assassin);
        inventory.setItem(12, Scientist);

        // With 27 slots, size - 4 is 23, size - 6 is 21 and size - 5 is 22. Back therefore takes
        // the bottom row's middle slot, with Random to its left and Vanilla to its right.
        inventory.setItem(inventory.getSize() - 4, Vanilla);
        inventory.setItem(inventory.getSize() - 6, Random);
        inventory.setItem(inventory.getSize() - 5, back);

        // Open
        player.openInventory(inventory);
    }
}
