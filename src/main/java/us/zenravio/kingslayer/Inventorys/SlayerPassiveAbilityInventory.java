/*
 * Builds a 45-slot menu of passive abilities for one configured slayer. Inventory fills every slot
 * with black glass panes, then places nineteen ability items in slots 9 to 27 and a Back arrow in
 * slot 40. Twelve items are plain materials built by PassiveAbilityItem and seven are textured
 * heads built by SkullPassiveAbilityItem. Both builders read the config entry for that ability
 * and, when the stored value matches the ability's name, add a hidden enchantment glow and a
 * SELECTED suffix.
 */
package us.zenravio.kingslayer.Inventorys;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * Silences deprecation warnings for the Bukkit item and attribute calls below.
 */
@SuppressWarnings("deprecation")
public class SlayerPassiveAbilityInventory {

    /**
     * Menu title; each ability name is also appended to the config key that decides its selected
     * state.
     */
    public static String EditorInventoryString = "§7Passive";
    public static String FireballsString = "§cFireballs";
    public static String ThunderstormString = "§1Thunderstorm";
    public static String EternalWaveString = "§4Eternal Wave";
    public static String ChaosString = "§bChaos";
    public static String GroundSlamString = "§6Ground Slam";
    public static String HotChamberString = "§eHot Chamber";
    public static String OverkillString = "§7Overkill";
    public static String DeliveryString = "§cDelivery";
    public static String HogRiderString = "§6Hog Rider";
    public static String NoGravityString = "§7No Gravity";
    public static String ExplodingCheeseString = "§eExploding Cheese";
    public static String HotChickensString = "§6Hot Chickens";
    public static String HealingBucketString = "§4Healing Bucket";
    public static String StickyBombsString = "§bSticky Bombs";
    public static String HedgehogString = "§eHedgehog";
    public static String PayloadString = "§cPayload";
    public static String HydroshockString = "§bHydroshock";
    public static String StormriderString = "§9Stormrider";
    public static String AnomalyString = "§bAnomaly";

    private static ItemStack SkullPassiveAbilityItem(String PerkString, int slot, String value) {
        // The ability name is appended directly to the key, e.g. slot 2 and Fireballs gives
        // "slayer.2.passiveAbility§cFireballs"; the default "None" matches no ability name, so an
        // absent key leaves the item unselected.
        String storedAbility = KingSlayer.config.getString("slayer." + slot + ".passiveAbility" + PerkString, "None");

        // value is a texture string handed unchanged to CustomSkull, which returns the head item.
        ItemStack skull = CustomSkull.getCustomSkull(value);
        ItemMeta skullMeta = skull.getItemMeta();
        // Without meta the head is returned with no name, lore or marker.
        if (skullMeta != null) {
            skullMeta.setDisplayName(PerkString);
            skullMeta.setLore(Arrays.asList("", "§7A relentless Slayer passive that enhances combat prowess.", "", "§6⚜ §e§lClick"));
            // Attribute and unbreakable lines are hidden from the tooltip, so the luck modifier
            // added next is not shown.
            skullMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            skullMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            skullMeta.addAttributeModifier(Attribute.GENERIC_LUCK, new AttributeModifier("dummy", 1.0, AttributeModifier.Operation.ADD_NUMBER));
            // Selection shows as an enchantment glow whose enchantment line is hidden, plus a
            // green SELECTED suffix; the true argument lifts the level restriction.
            if (storedAbility.equalsIgnoreCase(PerkString)) {
                skullMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                skullMeta.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
                skullMeta.setDisplayName(PerkString + " §a§l(SELECTED)");
            }
        }
        skull.setItemMeta(skullMeta);
        return skull;
    }

    /**
     * Same steps as SkullPassiveAbilityItem, but starting from a plain item of the given material;
     * this one is public, the head variant private.
     */
    public static ItemStack PassiveAbilityItem(Material material, String PerkString, int slot) {
        String storedAbility = KingSlayer.config.getString("slayer." + slot + ".passiveAbility" + PerkString, "None");

        // Holds whatever material is passed, not only heads.
        ItemStack skull = new ItemStack(material);
        ItemMeta skullMeta = skull.getItemMeta();
        if (skullMeta != null) {
            skullMeta.setDisplayName(PerkString);
            skullMeta.setLore(Arrays.asList("", "§7A relentless Slayer passive that enhances combat prowess.", "", "§6⚜ §e§lClick"));
            skullMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            skullMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            skullMeta.addAttributeModifier(Attribute.GENERIC_LUCK, new AttributeModifier("dummy", 1.0, AttributeModifier.Operation.ADD_NUMBER));
            if (storedAbility.equalsIgnoreCase(PerkString)) {
                skullMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                skullMeta.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
                skullMeta.setDisplayName(PerkString + " §a§l(SELECTED)");
            }
        }
        skull.setItemMeta(skullMeta);
        return skull;
    }

    public static void Inventory(Player player, int slot) {
        Inventory inv = Bukkit.createInventory(player, 45, EditorInventoryString);

        //Fill every slot with glass panes
        for (int i = 0; i < inv.getSize(); i++) {
            // Everything is filled first, so only ability items and Back replace panes.
            inv.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        //Normal
        inv.setItem(9, PassiveAbilityItem(Material.FIRE_CHARGE, FireballsString, slot));
        // Plain items fill slots 9 to 15; from 16 to 27 plain items and heads are mixed, running
        // across the second and third rows.
        inv.setItem(10, PassiveAbilityItem(Material.LIGHTNING_ROD, ThunderstormString, slot));
        inv.setItem(11, PassiveAbilityItem(Material.MAGMA_BLOCK, EternalWaveString, slot));
        inv.setItem(12, PassiveAbilityItem(Material.ENDER_PEARL, ChaosString, slot));
        inv.setItem(13, PassiveAbilityItem(Material.GOLDEN_SWORD, GroundSlamString, slot));
        inv.setItem(14, PassiveAbilityItem(Material.RED_CONCRETE, HotChamberString, slot));
        inv.setItem(15, PassiveAbilityItem(Material.SKELETON_SKULL, OverkillString, slot));

        // Each head takes its own texture string, passed through unchanged.
        inv.setItem(16, SkullPassiveAbilityItem(DeliveryString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTc4NjQyY2MyZjFjYmNiNmRmNjFmZDA4MzlkMWY0NTgwNDM2YmJlN2MyMGE3MTI5MDU2ODUzNjg4MTg1ZTUzMyJ9fX0="));
        inv.setItem(17, SkullPassiveAbilityItem(HogRiderString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODY2M2VhZTI4YTZlYTk4ZWEyM2UyNjMwZTU1YjZlOGI0M2QxNWVjNmE0MTA2ODEyMzExNDI1NjdiMDVhZTdkIn19fQ=="));
        inv.setItem(18, SkullPassiveAbilityItem(NoGravityString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDAyNmIwNjU0ZWM4NTg1NGE1Mjk4ZTdiMTgyZjFjZTAzOTQyNzE2NDJkNDc0ZDMzMTBjZjkyODY4Yjg5NjlhMCJ9fX0="));
        inv.setItem(19, SkullPassiveAbilityItem(ExplodingCheeseString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDA4OWJkYTcyZTE5ODUzMjRmMzAxNDkzMmNkZTAyNDFmOWYzOGRkYjk4ZjA3MzU4YjkzNDEzZDgwZTVhYzBlZCJ9fX0"));
        inv.setItem(20, PassiveAbilityItem(Material.EGG, HotChickensString, slot));
        inv.setItem(21, SkullPassiveAbilityItem(HealingBucketString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcxNDAyMjAxZDRkOGY0NjEzZGY3Y2E0YzY5MTYyNWYxZGM1ZmY0MjlhOTBjZjFmNTE2NjhkODA2MTk3NThhMyJ9fX0="));
        inv.setItem(22, PassiveAbilityItem(Material.TNT_MINECART, StickyBombsString, slot));
        inv.setItem(23, SkullPassiveAbilityItem(HedgehogString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWY1ZTgzNWMxMTZlOGUyMDBlMmUwNmFhNTkzY2FiOGYxYTlmOGM0MGU3ZjAwNWE5Yzc2ZjEyZTI0ZjRjNjM3MCJ9fX0="));
        inv.setItem(24, SkullPassiveAbilityItem(PayloadString, slot, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjU4Yjc1NGVjZDJkMDEzZjc4MDcxYTcwZjg1OGNkMTQ5YWMwN2MyOGYxYTA1NTY1NTdiNDdmZGM4ZGU2MTU1MiJ9fX0="));
        inv.setItem(25, PassiveAbilityItem(Material.BLUE_STAINED_GLASS, HydroshockString, slot));
        inv.setItem(26, PassiveAbilityItem(Material.TRIDENT, StormriderString, slot));
        inv.setItem(27, PassiveAbilityItem(Material.GUNPOWDER, AnomalyString, slot));

        // 45 minus 5 puts Back in slot 40, the middle of the bottom row.
        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());

        // Opening this inventory replaces whatever view the player had open.
        player.openInventory(inv);
    }
}
