/*
 * Builds a 27-slot menu of blank panes with a single golden sword entry, titled by
 * ChooseSlayerOrKitsInventoryString, and opens it for the player.
 */
package us.zenravio.kingslayer.Inventorys;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Builder.ItemBuilder;

public class ChooseSlayerOrKitsInventory {
    public static String ChooseSlayerOrKitsInventoryString = "§7Slayer Inventory";

    public static void Inventory(Player player) {
        Inventory inventory = Bukkit.createInventory(player, 9 * 3, ChooseSlayerOrKitsInventoryString);

        // Fill the Inventory With Glass Panes
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        // HIDE_ATTRIBUTES keeps the sword's attack damage and speed lines out of the tooltip, so
        // only the name and lore show.
        ItemStack slayer = new ItemBuilder(Material.GOLDEN_SWORD)
                .setDisplayName(("§6⚜ §eSlayer"))
                .addLore(
                        "",
                        "§7Click here to get an overview of all",
                        "§7current slayers and edit options for them.",
                        "",
                        "§e§lClick"
                )
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                .build();

        // Slot 13 is the centre of three rows of nine: row 1, column 4, counting from zero.
        inventory.setItem(13, slayer);

        // Open The Inventory
        player.openInventory(inventory);
    }
}
