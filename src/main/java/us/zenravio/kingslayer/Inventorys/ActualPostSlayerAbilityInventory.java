/*
 * Builds and opens a 36-slot chest menu that shows a player the slayer abilities to choose from.
 * Each ability is an item whose display name comes from the matching constant on
 * SlayerAbilityInventory, and all of them carry the same four lore lines. Most use a plain
 * material, while four use textured heads made by AbilitySkull. The menu is filled with blank
 * panes first; then the ability items, a None barrier and a Back arrow are written over chosen
 * slots, and the finished menu is opened for the player.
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

public class ActualPostSlayerAbilityInventory {
    /**
     * Title passed to createInventory; the §7 prefix shows it in grey.
     */
    public static String ActualPostSlayerAbilityInventory = "§7Select An Ability";

    /**
     * Makes a player head from a texture string through CustomSkull and gives it the given display
     * name and the shared ability lore. When getItemMeta returns null, the name and lore steps are
     * skipped.
     */
    private static ItemStack AbilitySkull(String name, String texture) {

            ItemStack skull = CustomSkull.getCustomSkull(texture);
            ItemMeta skullMeta = skull.getItemMeta();

            if (skullMeta != null) {
                skullMeta.setDisplayName(name);
                skullMeta.setLore(Arrays.asList(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ));
            }

            // Writes the edited meta back onto the head; getItemMeta hands out a copy, so without
            // this the name and lore would not appear on the item.
            skull.setItemMeta(skullMeta);

            return skull;
    }

    public static void Inventory(Player player) {
        // 9 * 4 gives four rows of nine, slots 0 to 35, and the player passed in becomes the
        // menu's holder.
        Inventory inventory = Bukkit.createInventory(player, 9 * 4, ActualPostSlayerAbilityInventory);

        // Fill the Inventory With Glass Panes
        for (int i = 0; i < inventory.getSize(); i++) {
            // Every slot gets a pane whose name is only a colour code, so it shows no text. This
            // loop must run before the items are placed, or it would overwrite them.
            inventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        // Each plain ability item repeats the same four lore lines used in AbilitySkull, so
        // changing the wording means editing every copy.
        ItemStack tentacleHorror = new ItemBuilder(Material.MAGMA_CREAM)
                .setDisplayName(SlayerAbilityInventory.TentacleHorrorString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack meteorShower = new ItemBuilder(Material.FIRE_CHARGE)
                .setDisplayName(SlayerAbilityInventory.MeteorShowerString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack draconicSwarm = new ItemBuilder(Material.DRAGON_EGG)
                .setDisplayName(SlayerAbilityInventory.DraconicSwarmString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack sentinelFormation = new ItemBuilder(Material.CLOCK)
                .setDisplayName(SlayerAbilityInventory.SentinelFormationString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack hellstorm = new ItemBuilder(Material.WITHER_SKELETON_SKULL)
                .setDisplayName(SlayerAbilityInventory.HellstormString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        // Barrage, Dominion, Thestu and Phoenix Mark are textured heads rather than materials,
        // built through AbilitySkull so they carry the same lore.
        ItemStack barrage = AbilitySkull(
                SlayerAbilityInventory.BarrageString,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWUxN2I1ZWE0ZTI4YjMyNDUxNGZkZmQ2ZTkyYzY3MGI1MzRiM2JmMDg0NzUzYjkwZjVlNjhiOGU5NmUwYzJkYSJ9fX0="
        );

        ItemStack bombardment = new ItemBuilder(Material.TNT)
                .setDisplayName(SlayerAbilityInventory.BombardmentString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack dominion = AbilitySkull(
                SlayerAbilityInventory.DominionString,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzcyNWRhODJhYTBhZGU1ZDUyYmQyMDI0ZjRiYzFkMDE5ZmMwMzBlOWVjNWUwZWMxNThjN2Y5YTZhYTBjNDNiYSJ9fX0="
        );

        ItemStack tornado = new ItemBuilder(Material.WHITE_WOOL)
                .setDisplayName(SlayerAbilityInventory.TornadoString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack foxPlosion = new ItemBuilder(Material.FOX_SPAWN_EGG)
                .setDisplayName(SlayerAbilityInventory.Foxplosion)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        ItemStack thestu = AbilitySkull(
                SlayerAbilityInventory.ThestuString,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzYyYzRkZTM3NDk0YWQyMjFlYjQ1YjFiOWZiNGNiOWE3NTI4NzI4NTY0ZmIzMzdhNWZkY2ZlNTcxODMxMzRiZSJ9fX0="
        );

        ItemStack phoenixMark = AbilitySkull(
                SlayerAbilityInventory.PhoenixMarkString,
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxNDAyMjAxZDRkOGY0NjEzZGY3Y2E0YzY5MTYyNWYxZGM1ZmY0MjlhOTBjZjFmNTE2NjhkODA2MTk3NThhMyJ9fX0"
        );

        ItemStack doomFlight = new ItemBuilder(Material.DRAGON_HEAD)
                .setDisplayName(SlayerAbilityInventory.DoomFlightString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                )
                .build();

        // Set Items In Inventory
        inventory.setItem(9, tentacleHorror);
        // Slots 9 to 17 form the whole second row and hold the first nine abilities from left to
        // right.
        inventory.setItem(10, meteorShower);
        inventory.setItem(11, draconicSwarm);
        inventory.setItem(12, sentinelFormation);
        inventory.setItem(13, hellstorm);
        inventory.setItem(14, barrage);
        inventory.setItem(15, bombardment);
        inventory.setItem(16, dominion);
        inventory.setItem(17, tornado);

        // The last four abilities take slots 20 to 23, the middle of the third row.
        inventory.setItem(20, foxPlosion);
        inventory.setItem(21, thestu);
        inventory.setItem(22, phoenixMark);
        inventory.setItem(23, doomFlight);

        // With 36 slots, size - 6 is slot 30 and size - 4 is slot 32. None and Back therefore sit
        // in the bottom row on either side of its middle slot 31, which keeps its pane.
        inventory.setItem(inventory.getSize() - 6, new ItemBuilder(Material.BARRIER).setDisplayName("§cNone").build());
        inventory.setItem(inventory.getSize() - 4, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());

        // Open The Inventory
        player.openInventory(inventory);
    }
}
