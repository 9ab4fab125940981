/*
 * Builds a 27-slot menu listing nine particle trails for one configured slayer, marking the stored
 * trail as selected. Inventory places one item per trail in slots 9 to 17 plus Back and Remove
 * items in the bottom row. ParticleItem reads slayer.<slot>.particleTrail from the config for each
 * item it builds. Unlike the other menus, empty slots are left empty.
 */
package us.zenravio.kingslayer.Inventorys;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SlayerParticleTrailInventory {

    /**
     * Menu title; the trail names below are the values compared with the stored trail.
     */
    public static String SlayerParticleTrailInventoryString = "§7Particle Inventory";
    public static String ParticleFireFusion = "§eFire Fusion";
    public static String ParticleDripFusion = "§6Drip Fusion";
    public static String ParticleBubbleFusion = "§bBubble Fusion";
    public static String MysticFusion = "§5Mystic Fusion";
    public static String NeoFusion = "§aNeo Fusion";
    public static String InfernoFusion = "§4Inferno Fusion";
    public static String AeroFusion = "§eAero Fusion";
    public static String TechFusion = "§bTech Fusion";
    public static String SoulFusion = "§bSoul Fusion";

    private static ItemStack ParticleItem(Material material, String PerkString, int slot) {
        // With no stored value the default is Fire Fusion, so that item shows as selected for a
        // fresh slayer.
        String selectedTrail = KingSlayer.config.getString("slayer." + slot + ".particleTrail", ParticleFireFusion);

        // The match ignores case, and the suffix becomes part of the display name, so anything
        // reading a clicked name must strip " §c§l(SELECTED)".
        return new ItemBuilder(material)
                .setDisplayName(PerkString + (PerkString.equalsIgnoreCase(selectedTrail) ? " §c§l(SELECTED)" : ""))
                .addLore("", "§eClick to select.")
                .build();
    }

    public static void Inventory(Player player, int slot) {
        // The config is read once per trail item, nine reads per open.
        Inventory inv = Bukkit.createInventory(player, 27, SlayerParticleTrailInventoryString);

        inv.setItem(9, ParticleItem(Material.BLAZE_ROD, ParticleFireFusion, slot));
        inv.setItem(10, ParticleItem(Material.HONEYCOMB, ParticleDripFusion, slot));
        inv.setItem(11, ParticleItem(Material.WATER_BUCKET, ParticleBubbleFusion, slot));
        inv.setItem(12, ParticleItem(Material.ENCHANTING_TABLE, MysticFusion, slot));
        inv.setItem(13, ParticleItem(Material.END_ROD, NeoFusion, slot));
        inv.setItem(14, ParticleItem(Material.REDSTONE_TORCH, InfernoFusion, slot));
        inv.setItem(15, ParticleItem(Material.LEVER, AeroFusion, slot));
        inv.setItem(16, ParticleItem(Material.REDSTONE, TechFusion, slot));
        inv.setItem(17, ParticleItem(Material.SOUL_CAMPFIRE, SoulFusion, slot));

        // With 27 slots, Back is slot 23 and Remove Particle Trail is slot 21.
        inv.setItem(inv.getSize() - 4, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());
        inv.setItem(inv.getSize() - 6, new ItemBuilder(Material.BARRIER).setDisplayName("§cRemove Particle Trail").build());

        player.openInventory(inv);
    }
}
