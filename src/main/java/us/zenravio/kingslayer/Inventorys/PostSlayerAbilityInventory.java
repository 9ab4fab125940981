/*
 * Opens a 27-slot ability editor for one stored slayer, identified by its config slot number.
 * Every slot starts as a black pane. The three totems in the middle row (slots 12, 13 and 14) then
 * show ability1 to ability3 from that slayer's config entry, each reading None when unset. Slot 22
 * holds a back arrow.
 */
package us.zenravio.kingslayer.Inventorys;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

public class PostSlayerAbilityInventory {

    /**
     * The display-name prefixes below end in §a, so the ability value appended to them shows in
     * green.
     */
    public static String PostSlayerAbilityInventoryTitle = "§7Slayer Ability Editor";
    public static String Ability1StringPostAbility = "§7Ability 1: §a";
    public static String Ability2StringPostAbility = "§7Ability 2: §a";
    public static String Ability3StringPostAbility = "§7Ability 3: §a";


    /**
     * selectedSlot is used only to build the slayer.<slot> config paths, and nothing is written
     * back to the config here.
     */
    public static void Inventory(Player player, int selectedSlot) {
        Inventory inv = Bukkit.createInventory(player,27, PostSlayerAbilityInventoryTitle);
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }
        String Ability1 = KingSlayer.config.getString("slayer." + selectedSlot + ".ability1", "None");
        String Ability2 = KingSlayer.config.getString("slayer." + selectedSlot + ".ability2", "None");
        String Ability3 = KingSlayer.config.getString("slayer." + selectedSlot + ".ability3", "None");

        inv.setItem(12, new ItemBuilder(Material.TOTEM_OF_UNDYING).setDisplayName(Ability1StringPostAbility + Ability1).addLore("","§eClick to change this ability.").build());
        inv.setItem(13, new ItemBuilder(Material.TOTEM_OF_UNDYING).setDisplayName(Ability2StringPostAbility + Ability2).addLore("","§eClick to change this ability.").build());
        inv.setItem(14, new ItemBuilder(Material.TOTEM_OF_UNDYING).setDisplayName(Ability3StringPostAbility + Ability3).addLore("","§eClick to change this ability.").build());

        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());
        player.openInventory(inv);
    }
}
