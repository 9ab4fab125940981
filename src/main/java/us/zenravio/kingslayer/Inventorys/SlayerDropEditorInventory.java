/*
 * Builds and opens a 54-slot (six-row) editor that lists the drops stored in the plugin config for
 * one slayer id. Inventory reads every entry under slayer.<id>.drops and draws each as a lore card
 * in the slot that matches its numeric key. Which of the four card builders it uses depends on
 * whether the entry is a command drop and whether it is tied to a damager position. It then fills
 * the remaining top-five-row slots with "New Drop Instance" items, covers the bottom row with
 * panes, and places the Drop Requirement, Drop Style and Back buttons before opening the menu.
 */
package us.zenravio.kingslayer.Inventorys;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

public class SlayerDropEditorInventory {

    /**
     * Menu title; the § sequences are Minecraft legacy formatting codes.
     */
    public static String SlayerDropEditorInventoryTitleString = "§7Slayer Drop Editor";
    /**
     * Display name of the filler item put in each empty slot of rows one to five.
     */
    public static String CreateDropInstanceString = "§cNew Drop Instance";
    public static String DefaultCommandRewardString = "§eDefault Command Reward";
    public static String TopDamagerCommandRewardString = "§eTop Damager Command Reward";
    public static String DefaultRewardString = "§eDefault Reward";
    public static String TopDamagerRewardString = "§eTop Damager Reward";
    public static String DropRequirementString = "§eDrop Requirement";
    public static String DropStyleString = "§eDrop Style";

    /**
     * Card for a command drop open to any damager. Each lore line pairs a stored value with the
     * click action shown next to it. The command gets a leading "/" for display only, and there is
     * no Position line because Inventory calls this only when dropPosition is -1, so the last line
     * always reads "any damager".
     */
    private static ItemStack DefaultCommandDropAsItemStack(String Command, int ItemDropChance, int DropPosition, boolean playSound, String DropMessage, int MinimumDamage) {
        return new ItemBuilder(Material.CHAIN_COMMAND_BLOCK)
                .setDisplayName(DefaultCommandRewardString)
                .addLore(
                        "",
                        "§7Information§8:",
                        "§8◼ §7Command: §a/" + Command + " §e§lLEFT CLICK",
                        "§8◼ §7Drop Chance: §a" + ItemDropChance + "% §e§lRIGHT CLICK",
                        "",
                        "§8◼ §7Play Sound: " + (playSound ? "§aEnabled" : "§cDisabled") + " §e§lSHIFT + LEFT CLICK",
                        "§8◼ §7Message: " + DropMessage + " §e§lSHIFT + RIGHT CLICK",
                        "",
                        "§8◼ §7Minimum Damage Required§8: §a" + MinimumDamage + "§2§l⚔ §e§lMOUSE MIDDLE CLICK",
                        "",
                        DropPosition == -1 ? "§7This drop is available for §aany §7damager." : "§7This drop is available for the §a#" + DropPosition + " §7damager.",
                        "§8◼ §cDelete Drop §8➸ §e§lCONTROL + DROP"
                ).build();
    }

    /**
     * Same card as the default command drop plus a Position line. Inventory calls this only when
     * dropPosition is not -1, so the closing line always names a rank: a position of 2 shows "#2"
     * on both the Position line and the last line.
     */
    private static ItemStack TopDamagerCommandDropAsItemStack(String Command, int ItemDropChance, int DropPosition, boolean playSound, String DropMessage, int MinimumDamage) {
        return new ItemBuilder(Material.CHAIN_COMMAND_BLOCK)
                .setDisplayName(TopDamagerCommandRewardString)
                .addLore(
                        "",
                        "§7Information§8:",
                        "§8◼ §7Command: §a/" + Command + " §e§lLEFT CLICK",
                        "§8◼ §7Drop Chance: §a" + ItemDropChance + "% §e§lRIGHT CLICK",
                        "",
                        "§8◼ §7Play Sound: " + (playSound ? "§aEnabled" : "§cDisabled") + " §e§lSHIFT + LEFT CLICK",
                        "§8◼ §7Message: " + DropMessage + " §e§lSHIFT + RIGHT CLICK",
                        "",
                        "§8◼ §7Position: §a#" + DropPosition + " §e§lPRESS DROP",
                        "§8◼ §7Minimum Damage Required§8: §a" + MinimumDamage + "§2§l⚔ §e§lMOUSE MIDDLE CLICK",
                        "",
                        DropPosition == -1 ? "§7This drop is available for §aany §7damager." : "§7This drop is available for the §a#" + DropPosition + " §7damager.",
                        "§8◼ §cDelete Drop §8➸ §e§lCONTROL + DROP"
                ).build();
    }

    /**
     * Chest card for an item drop open to any damager. The Drop line shows "§cUnknown" when no
     * item is stored, the item's display name when it has meta, and otherwise its material name,
     * for example DIAMOND_SWORD.
     */
    private static ItemStack DefaultDropAsItemStack(ItemStack Item, int ItemDropChance, int DropPosition, boolean playSound, String DropMessage, int MinimumDamage) {
        return new ItemBuilder(Material.CHEST)
                .setDisplayName(DefaultRewardString)
                .addLore(
                        "",
                        "§7Information§8:",
                        "§8◼ §7Drop: " + (Item != null ? Item.hasItemMeta() ? Item.getItemMeta().getDisplayName() : Item.getType().toString() : "§cUnknown") + " §e§lLEFT CLICK",
                        "§8◼ §7Drop Chance: §a" + ItemDropChance + "% §e§lRIGHT CLICK",
                        "",
                        "§8◼ §7Play Sound: " + (playSound ? "§aEnabled" : "§cDisabled") + " §e§lSHIFT + LEFT CLICK",
                        "§8◼ §7Message: " + DropMessage + " §e§lSHIFT + RIGHT CLICK",
                        "",
                        "§8◼ §7Minimum Damage Required§8: §a" + MinimumDamage + "§2§l⚔ §e§lMOUSE MIDDLE CLICK",
                        "",
                        DropPosition == -1 ? "§7This drop is available for §aany §7damager." : "§7This drop is available for the §a#" + DropPosition + " §7damager.",
                        "§8◼ §cDelete Drop §8➸ §e§lCONTROL + DROP"
                ).build();
    }

    /**
     * Same as the default item card but uses an ender chest icon and adds the Position line. Like
     * the command variant, it is reached only with a real position, so the last line names that
     * rank.
     */
    private static ItemStack TopDamagerDropAsItemStack(ItemStack Item, int ItemDropChance, int DropPosition, boolean playSound, String DropMessage, int MinimumDamage) {
        return new ItemBuilder(Material.ENDER_CHEST)
                .setDisplayName(TopDamagerRewardString)
                .addLore(
                        "",
                        "§7Information§8:",
                        "§8◼ §7Drop: " + (Item != null ? Item.hasItemMeta() ? Item.getItemMeta().getDisplayName() : Item.getType().toString() : "§cUnknown") + " §e§lLEFT CLICK",
                        "§8◼ §7Drop Chance: §a" + ItemDropChance + "% §e§lRIGHT CLICK",
                        "",
                        "§8◼ §7Play Sound: " + (playSound ? "§aEnabled" : "§cDisabled") + " §e§lSHIFT + LEFT CLICK",
                        "§8◼ §7Message: " + DropMessage + " §e§lSHIFT + RIGHT CLICK",
                        "",
                        "§8◼ §7Position: §a#" + DropPosition + " §e§lPRESS DROP",
                        "§8◼ §7Minimum Damage Required§8: §a" + MinimumDamage + "§2§l⚔ §e§lMOUSE MIDDLE CLICK",
                        "",
                        DropPosition == -1 ? "§7This drop is available for §aany §7damager." : "§7This drop is available for the §a#" + DropPosition + " §7damager.",
                        "§8◼ §cDelete Drop §8➸ §e§lCONTROL + DROP"
                ).build();
    }

    /**
     * Rebuilds the editor for the given slayerId from the current config each time it is called,
     * so it reflects edits made since the menu was last opened.
     */
    public static void Inventory(Player player, int slayerId) {
        Inventory EditorInventory = Bukkit.createInventory(player, 54, SlayerDropEditorInventoryTitleString);

        // Without this check a slayer with no drops section would have no keys to iterate; in that
        // case the menu shows only filler items and buttons.
        if (KingSlayer.config.contains("slayer." + slayerId + ".drops")) {
            for (String key : KingSlayer.config.getConfigurationSection("slayer." + slayerId + ".drops").getKeys(false)) {
                // Each key is both the drop id and its slot, so drop 3 shows in slot 3. A
                // non-numeric key makes parseInt throw NumberFormatException and the menu never
                // opens. An id from 45 to 53 is placed, but then covered by the bottom-row panes
                // below.
                int id = Integer.parseInt(key);

                // Missing fields fall back to defaults: an item drop, 1% chance, position -1 (any
                // damager), sound off, a built-in sample message, and 1 minimum damage.
                boolean isCommandDrop = KingSlayer.config.getBoolean("slayer." + slayerId + ".drops." + id + ".commandDrop", false);
                int dropChance = KingSlayer.config.getInt("slayer." + slayerId + ".drops." + id + ".dropChance", 1);
                int dropPosition = KingSlayer.config.getInt("slayer." + slayerId + ".drops." + id + ".dropPosition", -1);
                boolean playSound = KingSlayer.config.getBoolean("slayer." + slayerId + ".drops." + id + ".playSound", false);
                String dropMessage = KingSlayer.config.getString("slayer." + slayerId + ".drops." + id + ".dropMessage", "§6§lCOOL DROP! §cExampleCorp's Earnings");
                int minimumDamage = KingSlayer.config.getInt("slayer." + slayerId + ".drops." + id + ".minimumDamage", 1);

                // The two ifs on isCommandDrop and the two on dropPosition are complementary, so
                // exactly one of the four builders writes the slot.
                if (isCommandDrop) {
                    String command = KingSlayer.config.getString("slayer." + slayerId + ".drops." + id + ".commandForCommandDrop", "give %player% example_item");

                    if (dropPosition == -1) EditorInventory.setItem(id, DefaultCommandDropAsItemStack(command, dropChance, dropPosition, playSound, dropMessage, minimumDamage));
                    if (dropPosition != -1) EditorInventory.setItem(id, TopDamagerCommandDropAsItemStack(command, dropChance, dropPosition, playSound, dropMessage, minimumDamage));
                }

                if (!isCommandDrop) {
                    // A missing stored item gives null here, which the card builders show as
                    // "§cUnknown" instead of failing.
                    ItemStack drop = KingSlayer.config.getItemStack("slayer." + slayerId + ".drops." + id + ".drop", null);

                    if (dropPosition == -1) EditorInventory.setItem(id, DefaultDropAsItemStack(drop, dropChance, dropPosition, playSound, dropMessage, minimumDamage));
                    if (dropPosition != -1) EditorInventory.setItem(id, TopDamagerDropAsItemStack(drop, dropChance, dropPosition, playSound, dropMessage, minimumDamage));
                }
            }
        }

        // This runs after the drops are placed, so the null check only fills the gaps they leave,
        // in slots 0 to 44; the last nine slots are left for the control row.
        for (int i = 0; i < EditorInventory.getSize() - 9; i++) {
            if (EditorInventory.getItem(i) == null) {
                EditorInventory.setItem(i, new ItemBuilder(Material.SLIME_BALL).setDisplayName(CreateDropInstanceString)
                        .addLore(
                                "",
                                "§7Create a new drop instance and",
                                "§7select which player should receive the drop.",
                                "",
                                "§eClick to proceed."
                        ).build());
            }
        }

        // Every slot from 45 to 53 is overwritten unconditionally, including any drop whose id
        // fell in that range.
        for (int i = EditorInventory.getSize() - 9; i < EditorInventory.getSize(); i++) {
            EditorInventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }

        // If the keys are absent, Drop Style is true (shown as Ground) and Drop Requirement is
        // false (shown as Disabled).
        boolean DropStyle = KingSlayer.config.getBoolean("slayer." + slayerId + ".dropStyle", true);
        boolean DropRequirement = KingSlayer.config.getBoolean("slayer." + slayerId + ".dropRequirement", false);

        // These buttons are set after the pane loop so they replace panes: Back goes at slot 50
        // (54 − 4), Drop Style at 48 (54 − 6) and Drop Requirement at 45 (54 − 9).
        EditorInventory.setItem(EditorInventory.getSize() - 4, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());
        // The lore shows the current state: true reads "Ground" and false reads "Inventory".
        EditorInventory.setItem(EditorInventory.getSize() - 6, new ItemBuilder(Material.BEACON).setDisplayName(DropStyleString)
                .addLore(
                        "",
                        "§7Configure the drop style to determine whether items",
                        "§7should drop on the ground or go",
                        "§7directly into players’ inventories.",
                        "",
                        "§7Drop Style: " + (DropStyle ? "§aGround" : "§aInventory"),
                        "",
                        "§eClick to change."
                ).build());
        EditorInventory.setItem(EditorInventory.getSize() - 9, new ItemBuilder(Material.DIAMOND_SWORD).setDisplayName(DropRequirementString)
                .addLore(
                        "",
                        "§7Configure whether the player has to be",
                        "§7within the battle arena range to receive the §areward§7.",
                        "",
                        "§7Status§8: " + (DropRequirement ? "§aEnabled" : "§cDisabled"),
                        "",
                        "§eClick to toggle."
                ).build());

        // The menu opens only once all slots are set, so the player sees the finished layout.
        player.openInventory(EditorInventory);
    }
}
