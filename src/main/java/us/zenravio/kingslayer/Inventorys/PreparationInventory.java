/*
 * Builds and opens a 54-slot editor showing the settings of the slayer the player is currently
 * editing, read from the plugin config under "slayer.<n>.". The player's UUID is looked up in
 * MainSlayerInventoryListener.getSlotMap to get n, and a missing entry falls back to 0. The menu
 * is filled in three layers, and later setItem calls overwrite earlier ones. Black glass fills
 * every slot first. Fixed placeholder buttons go on top. Any values already stored in the config
 * then replace the matching placeholders. The public title, label and slot constants let other
 * classes refer to the same strings and positions.
 */
package us.zenravio.kingslayer.Inventorys;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Listeners.MainSlayerInventoryListener;
import us.zenravio.kingslayer.Main.KingSlayer;

public class PreparationInventory {
    /**
     * Title given to the created inventory; the same string is passed to Bukkit.createInventory
     * below.
     */
    public static String PreparationInventoryTitleString = "§7Slayer Preparation";

    public static String NameString = "§e➨ §7Custom Name";
    public static String HelmetString = "§e➨ §7Helmet";
    public static String ChestplateString = "§e➨ §7Chestplate";
    public static String LeggingsString = "§e➨ §7Leggings";
    public static String BootsString = "§e➨ §7Boots";
    public static String MainhandString = "§e➨ §7Mainhand";
    public static String OffhandString = "§e➨ §7Offhand";
    public static String Ability1String = "§e➨ §aSlayer ability 1";
    public static String Ability2String = "§e➨ §aSlayer ability 2";
    public static String Ability3String = "§e➨ §aSlayer ability 3";
    public static String DamageString = "§e➨ §cDamage";
    public static String DropString = "§e➨ §7Drop";
    public static String HealthString = "§e➨ §7Health";
    public static String SaveString = "§e➨ §aSave";
    public static String BackString = "§cBack";

    /**
     * Slots count row by row across a 9-wide grid, so slot = row * 9 + column. Helmet, chestplate,
     * leggings and boots are rows 1–4 of column 4 (13, 22, 31, 40), and mainhand and offhand sit
     * either side of the chestplate at 21 and 23.
     */
    public static int HELMET_SLOT = 13;
    public static int CHESTPLATE_SLOT = 22;
    public static int LEGGINGS_SLOT = 31;
    public static int BOOTS_SLOT = 40;
    public static int MAINHAND_SLOT = 21;
    public static int OFFHAND_SLOT = 23;
    /**
     * The ability buttons fill column 1 of rows 2–4 in reverse order: ability 3 is the top one
     * (19) and ability 1 the bottom one (37).
     */
    public static int ABILITY3SLOT = 19;
    public static int ABILITY2SLOT = 28;
    public static int ABILITY1SLOT = 37;

    // Helper methods
    public static ItemStack configMaterial(String DisplayString, String path){
        // Returns a copy of the ItemStack stored at a config path, renamed to the given prefix
        // followed by its material, or null when nothing is stored there.
        ItemStack stored = KingSlayer.config.getItemStack(path);
        if(stored == null){
            return null;
        }
        // The rename is applied to a clone, so the ItemStack object returned by the config is left
        // with its own name.
        ItemStack item = stored.clone();
        ItemMeta meta = item.getItemMeta();
        if (meta != null){
            // The material's enum name is appended directly; for example, prefix "§7MATERIAL: "
            // with a DIAMOND_HELMET gives "§7MATERIAL: DIAMOND_HELMET".
            meta.setDisplayName(DisplayString + item.getType());
        }
        item.setItemMeta(meta);
        return item;
    }


    /**
     * Makes a player-head item from the given texture value and labels it with the ability number
     * and stored name; for example, (2, "Fireball", …) is named "§8➸ §7Slayer Ability: §a2
     * Fireball".
     */
    private static ItemStack abilitySkull(int abilityNum, String abilityName, String texture) {
        ItemStack item = CustomSkull.getCustomSkull(texture);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§8➸ §7Slayer Ability: §a" + abilityNum + " " + abilityName);
            meta.setLore(Arrays.asList(
                    "",
                    "§6⚜ §eClick to edit."
            ));
        }
        item.setItemMeta(meta);
        return item;
    }


    // Main inventory method
    public static void Inventory(Player player){
        // 54 slots is six rows of nine, which fits the layout up to the Back button at slot 49.
        int size = 54;  // Double chest
        Inventory inv = Bukkit.createInventory(player, size, PreparationInventoryTitleString);

        // Every slot first gets a filler pane named only with a colour code, so any slot that no
        // later call overwrites shows an unlabelled pane rather than an empty slot.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        // This index selects which "slayer.<n>" config section every read below uses.
        int activeSlot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        // Missing keys fall back to name "None", health 0 and damage 3, and these defaults are
        // what the lore lines and Required checks below see.
        String slayerName = KingSlayer.config.getString("slayer." + activeSlot + ".name", "None");
        int slayerHealth = KingSlayer.config.getInt("slayer." + activeSlot + ".health", 0);
        int slayerDamage = KingSlayer.config.getInt("slayer." + activeSlot + ".slayerDamage", 3);

        ItemStack name = new ItemBuilder(Material.NAME_TAG)
                .setDisplayName(NameString)
                .addLore("",
                        "§8➸ §7Custom Name: §a§n" + slayerName,
                        "",
                        "§e§lClick to change")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        // The six equipment buttons share the armor-stand icon and differ only in name and lore.
        // Each is overwritten later when the config already holds that piece.
        ItemStack helmet = new ItemBuilder(Material.ARMOR_STAND)
                .setDisplayName(HelmetString)
                .addLore("",
                        "§7Click a helmet in your inventory.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack chestplate = new ItemBuilder(Material.ARMOR_STAND)
                .setDisplayName(ChestplateString)
                .addLore("",
                "§7Click a chestplate in your inventory.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack leggings = new ItemBuilder(Material.ARMOR_STAND)
                .setDisplayName(LeggingsString)
                .addLore("",
                "§7Click a leggings in your inventory.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack boots = new ItemBuilder(Material.ARMOR_STAND)
                .setDisplayName(BootsString)
                .addLore("",
                "§7Click a pair of boots in your inventory.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack mainhand = new ItemBuilder(Material.ARMOR_STAND)
                .setDisplayName(MainhandString)
                .addLore("",
                "§7Click to configure.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack offhand = new ItemBuilder(Material.ARMOR_STAND)
                .setDisplayName(OffhandString)
                .addLore("",
                "§7Click to configure.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        // These placeholders must be placed before the config-driven equipment block at the end,
        // which replaces them slot by slot.
        inv.setItem(HELMET_SLOT, helmet);
        inv.setItem(CHESTPLATE_SLOT, chestplate);
        inv.setItem(LEGGINGS_SLOT, leggings);
        inv.setItem(BOOTS_SLOT,boots);
        inv.setItem(MAINHAND_SLOT, mainhand);
        inv.setItem(OFFHAND_SLOT, offhand);


        ItemStack ability1 = new ItemBuilder(Material.TOTEM_OF_UNDYING)
                .setDisplayName(Ability1String)
                .addLore("",
                "§eClick to select a ability.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack ability2 = new ItemBuilder(Material.TOTEM_OF_UNDYING)
                .setDisplayName(Ability2String)
                .addLore("",
                "§eClick to select a ability.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack ability3 = new ItemBuilder(Material.TOTEM_OF_UNDYING)
                .setDisplayName(Ability3String)
                .addLore("",
                "§eClick to select a ability.")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();
        // The totems are placed now and swapped for head items further down only for abilities
        // that have a stored name.
        inv.setItem(ABILITY3SLOT, ability3);
        inv.setItem(ABILITY2SLOT, ability2);
        inv.setItem(ABILITY1SLOT, ability1);

        ItemStack health = new ItemBuilder(Material.REDSTONE_TORCH)
                .setDisplayName(HealthString)
                .addLore("",
                        "§8➸ §7Health: §a" + slayerHealth + "§c❤", "", "§e§lClick to change")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        ItemStack save = new ItemBuilder(Material.LIME_DYE)
                .setDisplayName(SaveString)
                .addLore("",
                        "§8➸ §7Name: §a§n" + slayerName + (slayerName.equalsIgnoreCase("None") ? "§c §8➥ §c§lRequired" : ""),
                        "§8➸ §7Health: §a" + slayerHealth + "§c❤" + (slayerHealth == 0 ? "§c §8➥ §c§lRequired" : ""),
                        "",
                        "§e§lClick to save")
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        // The damage line shows the configured value, or 3 when the key is absent.
        ItemStack damage = new ItemBuilder(Material.GOLDEN_SWORD)
                .setDisplayName(DamageString)
                .addLore("", "§8➸ §7Damage: §c" + slayerDamage + "§4❤", "", "§e§lClick to change")
                .build();

        ItemStack back = new ItemBuilder(Material.SPECTRAL_ARROW)
                .setDisplayName(BackString)
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();
        // Fixed slots for the remaining controls. Name is top centre (4), Back is bottom centre
        // (49), and Damage, Health and Save stack in column 7 (25, 34, 43), under the boss drop (16).
        inv.setItem(4, name);
        inv.setItem(34, health);
        inv.setItem(43, save);
        inv.setItem(25, damage);
        inv.setItem(49, back);


        // A null from getString means the ability key is unset, and the totem placeholder then
        // stays in that slot.
        String ability1Name = KingSlayer.config.getString("slayer." + activeSlot + ".ability1");
        String ability2Name = KingSlayer.config.getString("slayer." + activeSlot + ".ability2");
        String ability3Name = KingSlayer.config.getString("slayer." + activeSlot + ".ability3");

        if (ability1Name != null) {
            // Each ability number is drawn with its own fixed head texture, passed unchanged to
            // abilitySkull.
            inv.setItem(ABILITY1SLOT, abilitySkull(1, ability1Name, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2U2OWI1Y2ZlYmUwNWRkNDMwNTAyNzdlNWJlODNjODA3YjQ1YWRlMzBlMDgyOTFmNjg2N2M3MjNlODU0YjQ4MiJ9fX0="));
        }
        if (ability2Name != null) {
            inv.setItem(ABILITY2SLOT, abilitySkull(2, ability2Name, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDNkYmNkMzJiNTVlOGJiYzM2M2E3NDk3ZjA3NTc2MzhhN2JiMDc4YmUwN2YzNjJkMTExMjhjZjQyODhhNmJjYyJ9fX0="));
        }
        if (ability3Name != null) {
            inv.setItem(ABILITY3SLOT, abilitySkull(3, ability3Name, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2MyOWU0Nzc0MDE4ODljOWUyNjNjZDQ5ZWM0Yzk4ODA1NDAxNDk5YjI3Yzk1NDYxNDIwMTAxOGI5MTcwMDc2ZCJ9fX0="));
        }

        // The stored boss drop is shown as-is at slot 16 (row 1, column 7), directly above the
        // Damage button; when none is stored the filler pane remains.
        ItemStack bossDropItem = KingSlayer.config.getItemStack("slayer." + activeSlot + ".bossDrop");
        if (bossDropItem != null) {
            inv.setItem(16, bossDropItem);
        }

        // These reads only test whether each key is present, and configMaterial then reads the
        // same key again as an ItemStack.
        String helmetPath = KingSlayer.config.getString("slayer." + activeSlot + ".helmet");
        String chestplatePath = KingSlayer.config.getString("slayer." + activeSlot + ".chestplate");
        String leggingsPath = KingSlayer.config.getString("slayer." + activeSlot + ".leggings");
        String bootsPath = KingSlayer.config.getString("slayer." + activeSlot + ".boots");
        String mainhandPath = KingSlayer.config.getString("slayer." + activeSlot + ".mainHand");
        String offhandPath = KingSlayer.config.getString("slayer." + activeSlot + ".offHand");

        if (helmetPath != null){
            // The four armor pieces share the "§7MATERIAL: " prefix, while the hand items use
            // "§7MAINHAND: " and "§7OFFHAND: ".
            ItemStack helmetItem = configMaterial("§7MATERIAL: ", "slayer." + activeSlot + ".helmet");
            inv.setItem(HELMET_SLOT, helmetItem);
        }

        if (chestplatePath != null){
            ItemStack chestplateItem = configMaterial("§7MATERIAL: ", "slayer." + activeSlot + ".chestplate");
            inv.setItem(CHESTPLATE_SLOT, chestplateItem);
        }

        if (leggingsPath != null){
            ItemStack leggingsItem = configMaterial("§7MATERIAL: ", "slayer." + activeSlot + ".leggings");
            inv.setItem(LEGGINGS_SLOT, leggingsItem);
        }

        if (bootsPath != null){
            ItemStack bootsItem = configMaterial("§7MATERIAL: ", "slayer." + activeSlot + ".boots");
            inv.setItem(BOOTS_SLOT, bootsItem);
        }

        if (mainhandPath != null){
            ItemStack mainhandItem = configMaterial("§7MAINHAND: ", "slayer." + activeSlot + ".mainHand");
            inv.setItem(MAINHAND_SLOT, mainhandItem);
        }

        if (offhandPath != null){
            ItemStack offhandItem = configMaterial("§7OFFHAND: ", "slayer." + activeSlot + ".offHand");
            inv.setItem(OFFHAND_SLOT, offhandItem);
        }

        // The inventory is shown only after every layer has been placed, so the player sees the
        // finished layout.
        player.openInventory(inv);
    }
}
