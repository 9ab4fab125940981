/*
 * Builds and opens a 27-slot menu named KitEditorInventoryString that shows one kit's armor
 * health, weapon damage and ability cooldown. The values come from config keys formed by appending
 * kitClass, and each one is placed on a labelled item.
 */
package us.zenravio.kingslayer.Kits;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

public class KitEditorInventory {
    public static String KitEditorInventoryString = "§7Kit Editor";

    public static void Inventory(Player player, String kitClass) {
        Inventory inventory = Bukkit.createInventory(player, 3*9, KitEditorInventoryString);

        // For kitClass "Healer" these keys and defaults match the ones Healer reads into its
        // static fields.
        int ArmorHealth = KingSlayer.config.getInt("slayer.0.armorHealth"+kitClass, 20);
        int WeaponDamage = KingSlayer.config.getInt("slayer.0.weaponDamageFor"+kitClass, 3);
        int WeaponCooldown = KingSlayer.config.getInt("slayer.0.weaponAbilityCooldownFor"+kitClass, 30);

        // Slots 10, 13 and 16 are the left, centre and right of the middle row.
        inventory.setItem(10, new ItemBuilder(Material.CHAINMAIL_CHESTPLATE).setDisplayName("§7" + kitClass + " - §7Armor Health").addLore("", "§7Health: §a"+ArmorHealth+" §c❤ §e§lLEFT CLICK").build());

        inventory.setItem(13, new ItemBuilder(Material.GOLDEN_AXE).setDisplayName("§7" + kitClass + " - Weapon Damage").addLore("", "§7Damage: §a"+WeaponDamage+" §c❤ §e§lLEFT CLICK").build());

        inventory.setItem(16, new ItemBuilder(Material.CLOCK).setDisplayName("§7" + kitClass + " - Weapon Cooldown").addLore("", "§7Weapon Cooldown: §a"+WeaponCooldown+"s §e§lLEFT CLICK").build());
        // Back button
        inventory.setItem(inventory.getSize() - 5, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());

        // 27 - 5 = 22 puts the back arrow in the centre of the bottom row.
        player.openInventory(inventory);
    }
}
