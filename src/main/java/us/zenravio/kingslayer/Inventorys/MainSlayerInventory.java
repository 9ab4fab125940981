/*
 * Builds the two 54-slot KingSlayer menus from the plugin config and opens them for a player. Each
 * page first fills every slot with a gray pane placeholder. It then places one icon for each
 * stored slayer entry (config slots 1 to 36 on the first page, above 36 on the second) into the
 * rows between the top and bottom rows, deleting unfinished entries as it goes. Next, one
 * scheduled task per middle slot turns any remaining placeholder into a numbered create button,
 * one tick apart, while the player still has a KingSlayer menu open. The first page also holds the
 * global spawn and remaining-time settings buttons.
 */
package us.zenravio.kingslayer.Inventorys;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

public class MainSlayerInventory {

    /**
     * Page2 builds its title by appending " Page 2" to this string, so its contains check matches
     * either page, while the equalsIgnoreCase check in Inventory matches only the first page.
     */
    public static String MainInventoryTitle = "§7KingSlayer Inventory";
    /**
     * Barrier appends the button number right after the trailing §a color code, so the number
     * shows in green.
     */
    public static String BarrierHolderName = "§6♛ §7KingSlayer Slot #§a";
    public static String GlobalSpawnString = "§6Global Automatic Spawn";
    public static String CheckRemainingTimeString = "§6Remaining Time";


    /**
     * Both pages use this pane with a bare color code as a blank-looking filler, and the fill
     * tasks recognise untouched slots by its gray pane material.
     */
    public static ItemStack Holder(String Name) {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta itemMeta = item.getItemMeta();
        if (itemMeta != null) {
            itemMeta.setDisplayName(Name);
        }
        item.setItemMeta(itemMeta);
        return item;
    }

    /**
     * The label number is index minus 8; Page2 passes its slot plus 36, so its slot 9 gives 45 - 8
     * = #37, which continues the first page's numbering.
     */
    public static ItemStack Barrier(Player player, String Name, int index) {
        int number = index - 8;
        ItemStack item = new ItemStack(Material.OAK_BUTTON);
        ItemMeta itemMeta = item.getItemMeta();
        if (itemMeta != null) {
            itemMeta.setDisplayName(Name + "" + (number));
            itemMeta.setLore(Arrays.asList(
                    "",
                    "§7Create and customize your ultimate Slayer Boss now!",
                    "",
                    "§6⚜ §e§lCLICK"));
        }
        item.setItemMeta(itemMeta);
        // Every button made also plays a chest sound at a pitch of 1.5 plus a random float, so the
        // staggered fill tasks produce a run of clicks.
        player.playSound(player.getLocation(), Sound.ENTITY_MULE_CHEST, 0.5f, KingSlayer.random.nextFloat() + 1.5f);
        return item;
    }

    public static Map<Player, Integer> getPlayersPage = new HashMap<>();
    /**
     * A slayer stored under config slot s is shown at menu slot s - 36 + 8, so slot 37 lands at 9
     * and slot 72 lands at 44, the last middle slot before the bottom row.
     */
    public static void Page2(Player player) {
        Inventory inv = Bukkit.createInventory(player, 54, MainInventoryTitle + " Page 2");
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, Holder("§e"));
        }
        // Slot 49, the centre of the bottom row, holds the arrow back to the first page.
        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.ARROW).setDisplayName("§cPrevious Page").build());
        if (KingSlayer.config.contains("slayer")) {
            for (String key : KingSlayer.config.getConfigurationSection("slayer").getKeys(false)) {
                // Keys under slayer are read as slot numbers; a non-numeric key makes parseInt
                // throw, and the page is not opened.
                int slot = Integer.parseInt(key);
                if (slot <=36 || slot == 0) continue;
                int mappedslot = slot - 36 + 8;
                String entityName = KingSlayer.config.getString("slayer." + slot + ".entity");
                String name = KingSlayer.config.getString("slayer." + slot + ".name");
                int health = KingSlayer.config.getInt("slayer." + slot + ".health");

                // An entry with no name, or with health 0 (also what getInt returns when health is
                // missing), counts as unfinished. It is removed from the config and saved at once,
                // and the player is told, so just opening the page cleans up such entries.
                if (name == null || health == 0){
                    KingSlayer.config.set("slayer." + slot, null);
                    KingSlayer.plugin.saveConfig();
                    player.sendMessage(KingSlayer.Prefix + "§cA unfinished slayer got deleted!");
                    continue;
                }

                // A missing kit, damage or icon falls back to Random, 3 or GOLDEN_SWORD;
                // getMaterial returns null for an icon name that is not a Material constant.
                String kit = KingSlayer.config.getString("slayer." + slot + ".kit", "Random");
                int slayerDamage = KingSlayer.config.getInt("slayer." + slot + ".slayerDamage", 3);
                Material material = Material.getMaterial(KingSlayer.config.getString("slayer." + slot + ".icon", "GOLDEN_SWORD"));
                inv.setItem(mappedslot, new ItemBuilder(material)
                        .setDisplayName("§6♛ §7KingSlayer #§e" + slot)
                        .addLore("",
                                "§a回 §7Entity: §e§n" + entityName,
                                "§a回 §7Name: §e" + name,
                                "§a回 §7Kit: §a" + kit,
                                "",
                                "§a回 §7Health: §c" + health + "§4❤",
                                "§a回 §7Damage: §c" + slayerDamage + "§4❤",
                                "",
                                "§6⚜ §eLeft click to spawn.",
                                "§6⚜ §eRight click to edit.",
                                "",
                                "§6⚜ §a§lICON §8➥ §a§lSHIFT + LEFT CLICK",
                                "§6⚜ §c§lDELETE §8➥ §c§lSHIFT + RIGHT CLICK"
                        )
                        .build());
            }
        }
        // Fill the remaining empty slots one tick after another with create buttons
        int delay = 0;
        // Covers menu slots 9 to 44 (the size - 9 bound leaves out the bottom row), scheduling 36
        // tasks with delays of 0 to 35 ticks; slots that already hold a slayer icon keep it,
        // because only gray panes are replaced.
        for (int idx = 9; idx < inv.getSize() - 9; idx++) {
            // The offset makes Barrier number this page's buttons from 37 onward, matching the
            // config slot a slayer placed there would use.
            int index = idx  + 36;
            final int finalIdx = idx;
            // The tasks run on later ticks, after the openInventory call below, so the title check
            // sees this view; if the player closes the menu or switches to one without the
            // KingSlayer title, the remaining tasks do nothing.
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                if (player.getOpenInventory().getTitle().contains(MainInventoryTitle)) {
                    if (inv.getItem(finalIdx).getType().equals(Material.GRAY_STAINED_GLASS_PANE)) {
                        inv.setItem(finalIdx, Barrier(player, BarrierHolderName, index));
                    }
                }
            }, delay);
            delay++;
        }
        player.openInventory(inv);
    }


    /**
     * Builds the first page: slayer icons for config slots 1 to 36, the next-page arrow at slot
     * 49, the global spawn clock in the bottom-right corner (53) and the remaining-time command
     * block in the bottom-left corner (45).
     */
    public static void Inventory(Player player) {

        Inventory inv = Bukkit.createInventory(player, 54, MainInventoryTitle);
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, Holder("§e"));
        }
        getPlayersPage.getOrDefault(player, 1);

        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.SPECTRAL_ARROW).setDisplayName("§cNext Page").build());

        // Global spawning is only configurable while no slayer has its own automatic spawn enabled
        boolean AutomaticSpawnStatus = true;
        // The interval defaults to 5 minutes; the lore adds an s only above 1, so 1 reads minute
        // and 5 reads minutes.
        int IntervalNumber =KingSlayer.config.getInt("KingSlayer.SpawnIntervals", 5);
        boolean IsEnabled = KingSlayer.config.getBoolean("KingSlayer.GlobalSpawning", false);
        // A single slayer with statusAutomaticSpawn set to true is enough to clear the flag and
        // stop the scan; the clock's two middle lore lines then show a notice instead of the
        // interval and location settings.
        if (KingSlayer.config.contains("slayer")) {
            for (String key : KingSlayer.config.getConfigurationSection("slayer").getKeys(false)) {
                if (KingSlayer.config.getBoolean("slayer." + key + ".statusAutomaticSpawn", false)) {
                    AutomaticSpawnStatus = false;
                    break;
                }
            }
        }

        // When unset, the location shown in the lore defaults to the world named world at 0, 0, 0.
        String configWorldName = KingSlayer.config.getString("KingSlayer.GlobalSpawnWorld", "world");
        int configx = KingSlayer.config.getInt("KingSlayer.GlobalSpawnX", 0);
        int configy = KingSlayer.config.getInt("KingSlayer.GlobalSpawnY", 0);
        int configz = KingSlayer.config.getInt("KingSlayer.GlobalSpawnZ", 0);

        inv.setItem(inv.getSize() - 1, new ItemBuilder(Material.CLOCK)
                .setDisplayName(GlobalSpawnString)
                .addLore("",
                        "§7With this option enabled, every §e" + IntervalNumber + " §7minute" +
                                ((IntervalNumber > 1) ? "s" : ""),
                        "§7a random slayer is selected and spawned.",
                        "",
                        AutomaticSpawnStatus ? "§7Spawn Intervals: §e" + IntervalNumber + " §7minute" + ((IntervalNumber > 1) ? "s" : "") + " §e§lLEFT CLICK" : "§cThe automatic spawn option for",
                        AutomaticSpawnStatus ? "§7Spawn Location: §7World: §a" + configWorldName + " §7X: §a" + configx + " §7Y: §a" + configy + " §7Z: §a" + configz + " §e§lRIGHT CLICK" : "§cevery slayer must be disabled.",
                        "",
                        "§7Status: " + (IsEnabled ? "§aEnabled" : "§cDisabled") + " §e§lSHIFT + CLICK"
                )
                .build());

        // The remaining-time feature defaults to enabled with the command timeleft; the output
        // text is shown raw in the lore, placeholder included.
        boolean checkTimeStatus = KingSlayer.config.getBoolean("KingSlayer.checkTimeStatus", true);
        String checkTimeCMD = KingSlayer.config.getString("KingSlayer.checkTimeCMD", "timeleft");
        String checkTimeOutput = KingSlayer.config.getString("KingSlayer.checkTimeOutput", "§7The Slayer will spawn in §a%time-formatted%");
        inv.setItem(inv.getSize() - 9, new ItemBuilder(Material.COMMAND_BLOCK)
                .setDisplayName(CheckRemainingTimeString)
                .addLore("",
                        "§7Configure the command so that players can see",
                        "§7how much time is left until the boss spawns.",
                        "",
                        "§7Command: §a/" + checkTimeCMD + " §e§lLEFT CLICK",
                        "§7Output: "+ checkTimeOutput + " §e§lRIGHT CLICK",
                        "",
                        "§7Status: " + (checkTimeStatus ? "§aEnabled" : "§cDisabled") + " §e§lSHIFT + CLICK",
                        "§c§lNOTE! A server restart may be required after enabling."
                )
                .build());

        if (KingSlayer.config.contains("slayer")) {
            for (String key : KingSlayer.config.getConfigurationSection("slayer").getKeys(false)) {
                int slot = Integer.parseInt(key);

                // Config slots 37 and above belong to Page2, and slot 0 is skipped on both pages,
                // so each slayer appears on one page only.
                if (slot >= 37 || slot == 0) continue;

                // Config slot 1 maps to 9, the first middle slot, and slot 36 maps to 44.
                int mappedslot = slot + 8;
                String entityName = KingSlayer.config.getString("slayer." + slot + ".entity");
                String name = KingSlayer.config.getString("slayer." + slot + ".name");
                int health = KingSlayer.config.getInt("slayer." + slot + ".health");

                // This is the same unfinished-entry cleanup as on the second page: the entry is
                // deleted, the config is saved and the player is told.
                if (name == null || health == 0){
                    KingSlayer.config.set("slayer." + slot, null);
                    KingSlayer.plugin.saveConfig();
                    player.sendMessage(KingSlayer.Prefix + "§cA unfinished slayer got deleted!");
                    continue;
                }

                String kit = KingSlayer.config.getString("slayer." + slot + ".kit", "Random");
                int slayerDamage = KingSlayer.config.getInt("slayer." + slot + ".slayerDamage", 3);
                Material material = Material.getMaterial(KingSlayer.config.getString("slayer." + slot + ".icon", "GOLDEN_SWORD"));
                inv.setItem(mappedslot, new ItemBuilder(material)
                        .setDisplayName("§6♛ §7KingSlayer #§e" + slot)
                        .addLore("",
                                "§a回 §7Entity: §e§n" + entityName,
                                "§a回 §7Name: §e" + name,
                                "§a回 §7Kit: §a" + kit,
                                "",
                                "§a回 §7Health: §c" + health + "§4❤",
                                "§a回 §7Damage: §c" + slayerDamage + "§4❤",
                                "",
                                "§6⚜ §eLeft click to spawn.",
                                "§6⚜ §eRight click to edit.",
                                "",
                                "§6⚜ §a§lICON §8➥ §a§lSHIFT + LEFT CLICK",
                                "§6⚜ §c§lDELETE §8➥ §c§lSHIFT + RIGHT CLICK"
                        )
                        .build());
            }
        }
        // Fill the remaining empty slots one tick after another with create buttons
        int delay = 0;
        // This is the same staggered fill as on the second page over slots 9 to 44, replacing only
        // the placeholders left after the icons.
        for (int idx = 9; idx < inv.getSize() - 9; idx++) {
            // Here the slot index is passed directly, so Barrier labels slot 9 as #1.
            final int finalIdx = idx;
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                // The exact, case-insensitive title match stops these tasks once the player moves
                // to the second page, whose title has a suffix.
                if (player.getOpenInventory().getTitle().equalsIgnoreCase(MainInventoryTitle)) {
                    if (inv.getItem(finalIdx).getType().equals(Material.GRAY_STAINED_GLASS_PANE)) {
                        inv.setItem(finalIdx, Barrier(player, BarrierHolderName, finalIdx));
                    }
                }
            }, delay);
            delay++;
        }

        player.openInventory(inv);
    }



}
