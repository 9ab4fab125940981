/*
 * Builds and opens a 36-slot (four-row) menu for one player that shows thirteen slayer abilities
 * as clickable icons. Inventory first fills every slot with black glass panes and then overwrites
 * chosen slots with ability icons. Most icons are built from a plain material through ItemBuilder,
 * and four are textured player heads made by AbilitySkull, all with the same lore. The display
 * names come from the public static strings, so other classes can read the same titles. Last, it
 * puts Delete and Back buttons on the bottom row and opens the menu.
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

public class SlayerAbilityInventory {

    /**
     * Used as the menu title in createInventory; the § sequences are Minecraft legacy formatting
     * codes, so §7 renders the title gray.
     */
    public static String SlayerAbilityInventoryString = "§7Slayer Ability Inventory";
    public static String TentacleHorrorString = "§cTentacle Horror";
    public static String MeteorShowerString = "§eMeteor Shower";
    public static String DraconicSwarmString = "§5Draconic Swarm";
    public static String SentinelFormationString = "§6Sentinel Formation";
    public static String HellstormString = "§cHellstorm";
    public static String BarrageString = "§6Barrage";
    public static String BombardmentString = "§4Bombardment";
    public static String DominionString = "§3Dominion";
    public static String TornadoString = "§bTornado";
    public static String ThestuString = "§4Thestu";
    public static String DoomFlightString = "§bDoom Flight";
    public static String PhoenixMarkString = "§cPhoenix Mark";
    /**
     * Unlike its neighbours this name has no String suffix, but it is used the same way, as the
     * display name of the fox spawn egg at slot 20.
     */
    public static String Foxplosion = "§6Foxplosion";

    /**
     * Turns a base64 skin texture value into a player head through CustomSkull, then gives it the
     * passed name and the same four-line lore the ItemBuilder icons get, so skull icons and
     * material icons look alike in the menu.
     */
    private static ItemStack AbilitySkull(String AbilitySkullString, String AbilitySkullValue) {
        ItemStack CustomSkullItem = CustomSkull.getCustomSkull(AbilitySkullValue);

        ItemMeta AbilitySkullMeta = CustomSkullItem.getItemMeta();
        // The name and lore are only applied when the head has meta; the lore's empty strings act
        // as blank spacer lines around the description.
        if (AbilitySkullMeta != null) {
            AbilitySkullMeta.setDisplayName(AbilitySkullString);
            AbilitySkullMeta.setLore(Arrays.asList(
                    "",
                    "§7Unleash the wrath of a Slayer with this ability.",
                    "",
                    "§6⚜ §e§lClick"
            ));
        }
        CustomSkullItem.setItemMeta(AbilitySkullMeta);

        return CustomSkullItem;
    }

    /**
     * Each call creates a new inventory owned by the given player and rebuilds every slot from
     * scratch, so nothing carries over between openings.
     */
    public static void Inventory(Player player) {
        Inventory AbilityInventory = Bukkit.createInventory(player, 36, SlayerAbilityInventoryString);

        // The filler pass covers slots 0 to 35 before any icon is placed, so every slot not set
        // below still shows a pane; the name "§e" is only a colour code and so renders as an empty
        // name.
        for (int i = 0; i < AbilityInventory.getSize(); i++) {
            AbilityInventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        // Row two, slots 9 to 17, holds nine abilities from left to right; the rest sit in row
        // three at slots 20 to 23.
        AbilityInventory.setItem(9, new ItemBuilder(Material.MAGMA_CREAM).setDisplayName(TentacleHorrorString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(10, new ItemBuilder(Material.FIRE_CHARGE).setDisplayName(MeteorShowerString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(11, new ItemBuilder(Material.DRAGON_EGG).setDisplayName(DraconicSwarmString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(12, new ItemBuilder(Material.CLOCK).setDisplayName(SentinelFormationString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(13, new ItemBuilder(Material.WITHER_SKELETON_SKULL).setDisplayName(HellstormString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        // Barrage, Dominion, Thestu and Phoenix Mark use custom head textures passed as base64
        // values instead of a plain material.
        AbilityInventory.setItem(14, AbilitySkull(BarrageString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWUxN2I1ZWE0ZTI4YjMyNDUxNGZkZmQ2ZTkyYzY3MGI1MzRiM2JmMDg0NzUzYjkwZjVlNjhiOGU5NmUwYzJkYSJ9fX0="));

        AbilityInventory.setItem(15, new ItemBuilder(Material.TNT).setDisplayName(BombardmentString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(16, AbilitySkull(DominionString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzcyNWRhODJhYTBhZGU1ZDUyYmQyMDI0ZjRiYzFkMDE5ZmMwMzBlOWVjNWUwZWMxNThjN2Y5YTZhYTBjNDNiYSJ9fX0="));

        AbilityInventory.setItem(17, new ItemBuilder(Material.WHITE_WOOL).setDisplayName(TornadoString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(20, new ItemBuilder(Material.FOX_SPAWN_EGG).setDisplayName(Foxplosion)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(21, AbilitySkull(ThestuString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzYyYzRkZTM3NDk0YWQyMjFlYjQ1YjFiOWZiNGNiOWE3NTI4NzI4NTY0ZmIzMzdhNWZkY2ZlNTcxODMxMzRiZSJ9fX0="));

        // Doom Flight is placed in slot 23 before Phoenix Mark in slot 22; the order has no effect
        // because each call writes its own slot.
        AbilityInventory.setItem(23, new ItemBuilder(Material.DRAGON_HEAD).setDisplayName(DoomFlightString)
                .addLore(
                        "",
                        "§7Unleash the wrath of a Slayer with this ability.",
                        "",
                        "§6⚜ §e§lClick"
                ).build());

        AbilityInventory.setItem(22, AbilitySkull(PhoenixMarkString, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxNDAyMjAxZDRkOGY0NjEzZGY3Y2E0YzY5MTYyNWYxZGM1ZmY0MjlhOTBjZjFmNTE2NjhkODA2MTk3NThhMyJ9fX0"));

        // The button slots are offsets from the size: 36 − 6 puts Delete Ability at slot 30 and 36
        // − 4 puts Back at slot 32, replacing the panes there.
        AbilityInventory.setItem(AbilityInventory.getSize() - 6, new ItemBuilder(Material.BARRIER).setDisplayName("§cDelete Ability").build());

        AbilityInventory.setItem(AbilityInventory.getSize() - 4, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());
        // The menu is opened only after every slot is set, so the player never sees a half-built
        // layout.
        player.openInventory(AbilityInventory);
    }
}
