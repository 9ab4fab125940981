/*
 * Handles clicks and chat replies for the main slayer menu, its second page and an icon picker,
 * and turns them into changes in the plugin config. A click on a slayer item maps its slot to a
 * slayer id. Depending on the click type, it then spawns that slayer, opens its editor, opens the
 * icon picker or deletes its config section. Clock and command block items start setup steps: some
 * write config at once, while others close the menu and queue the player so their next chat line
 * is taken as the value. getSlotMap is public and static, so other listeners can read the selected
 * slayer id, and config changes are followed by saveConfig.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Inventorys.MainSlayerInventory;
import us.zenravio.kingslayer.Inventorys.SelectEntityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class MainSlayerInventoryListener implements Listener {

    /**
     * Last slayer id each player picked, keyed by UUID; written from menu clicks here and read by
     * the ability menu listener, which falls back to 1.
     */
    public static Map<UUID, Integer> getSlotMap = new HashMap<>();

    /**
     * Records the slayer id carried in the clicked item's display name: the barrier placeholder
     * text is stripped and the rest parsed, so that text followed by 4 stores 4. The old entry is
     * removed first, so a click on an item without meta leaves no id rather than a stale one.
     */
    public void addSlot(Player p, InventoryClickEvent e) {
        getSlotMap.remove(p.getUniqueId());

        ItemStack item = e.getCurrentItem();

        if (item == null) return;
        if (item.getItemMeta() == null) return;


        int slot = Integer.parseInt(e.getCurrentItem().getItemMeta().getDisplayName().replace(MainSlayerInventory.BarrierHolderName, ""));

        getSlotMap.put(p.getUniqueId(), slot);
    }

    /**
     * Flips KingSlayer.GlobalSpawning, but only when no slayer has statusAutomaticSpawn set; a
     * missing key counts as false for both settings.
     */
    private void toggleGlobalSpawning(Player p) {
        boolean currentValue = KingSlayer.config.getBoolean("KingSlayer.GlobalSpawning", false);

        boolean canExecute = true;

        // Without a slayer section there is nothing to conflict with, so the toggle stays allowed.
        if (KingSlayer.config.contains("slayer")) {


            for (String s : KingSlayer.config.getConfigurationSection("slayer").getKeys(false)) {
                // Loop through all available SLayers..

                if (KingSlayer.config.getBoolean("slayer." + s + ".statusAutomaticSpawn", false)) {


                    canExecute = false;

                    break;

                }

            }

        }

        if (canExecute) {

            KingSlayer.config.set("KingSlayer.GlobalSpawning", !currentValue);

            KingSlayer.plugin.saveConfig();

            // Reopened only after the new value has been saved.
            MainSlayerInventory.Inventory(p);


            // The value is read back, so the automatic spawn routine is started only when this
            // toggle turned spawning on, not when it turned it off.
            if (KingSlayer.config.getBoolean("KingSlayer.GlobalSpawning", false)) {

                KingSlayer.randomAutomaticSpawn();

            }

        } else {

            // A refusal gets only a pling at a random pitch between 0 and 1, and no config is
            // changed.
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, KingSlayer.random.nextFloat());

        }

    }

    /**
     * Uses the same per-slayer automatic spawn check as the toggle; when allowed, the player is
     * queued and the menu closed so that onChat reads the next chat line as the interval.
     */
    private void setGlobalSpawnIntervals(Player p) {

        boolean canExecute = true;

        if (KingSlayer.config.contains("slayer")) {


            for (String s : KingSlayer.config.getConfigurationSection("slayer").getKeys(false)) {
                // Loop through all available SLayers..

                if (KingSlayer.config.getBoolean("slayer." + s + ".statusAutomaticSpawn", false)) {


                    canExecute = false;

                    break;

                }

            }

        }

        if (canExecute) {

            setGlobalIntervalsAllowed.add(p);
            p.sendTitle("§a§lIntervals Required", "§7Type a number in chat.");
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
            p.closeInventory();


        } else {

            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, KingSlayer.random.nextFloat());

        }

    }

    /**
     * Players waiting to type a spawn interval; it is static, so every instance of this listener
     * shares it, and a player leaves it only after entering a valid number.
     */
    private static final Set<Player> setGlobalIntervalsAllowed = new HashSet<>();

    /**
     * Saves the player's world and whole-number coordinates as the global spawn point; when any
     * slayer has automatic spawning on, it returns with no sound and no change.
     */
    private void setGlobalSpawnLocation(Player p) {

        boolean canExecute = true;

        if (KingSlayer.config.contains("slayer")) {


            for (String s : KingSlayer.config.getConfigurationSection("slayer").getKeys(false)) {
                // Loop through all available SLayers..

                if (KingSlayer.config.getBoolean("slayer." + s + ".statusAutomaticSpawn", false)) {


                    canExecute = false;

                    break;

                }

            }

        }


        if (canExecute) {


            p.closeInventory();

            KingSlayer.config.set("KingSlayer.GlobalSpawnWorld", p.getWorld().getName());
            // The int cast truncates toward zero, so an X of 10.9 is saved as 10 and -3.4 as -3.
            KingSlayer.config.set("KingSlayer.GlobalSpawnX", (int) p.getLocation().getX());
            KingSlayer.config.set("KingSlayer.GlobalSpawnY", (int) p.getLocation().getY());
            KingSlayer.config.set("KingSlayer.GlobalSpawnZ", (int) p.getLocation().getZ());


            KingSlayer.plugin.saveConfig();

            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);


            MainSlayerInventory.Inventory(p);

        }


    }

    private final String IconInventoryTitle = "§8Icons";
    /**
     * Slayer id each player opened the icon picker for, keyed by the Player object; onClickIcon
     * reads it to know which slayer's icon to set.
     */
    private final Map<Player, Integer> getPlayersSlotForIcon = new HashMap<>();

    /**
     * Builds one picker entry; the chosen icon is later taken from the item type, not from this
     * display text.
     */
    private ItemStack IconAsItemStack(final Material m) {

        ItemBuilder builder = new ItemBuilder(m).setDisplayName("§7Icon: §a" + m.toString());

        builder.addLore("§eClick to select.");

        return builder.build();

    }

    /**
     * Builds a 54-slot picker: every slot first gets black glass, then slots 9 to 35 (rows two to
     * four) are overwritten with 27 icon choices and one slot with a back arrow.
     */
    private void IconInventory(Player p, int slot) {

        final Inventory inv = Bukkit.createInventory(p, 6 * 9, IconInventoryTitle);

        for (int i = 0; i < inv.getSize(); i++) {

            ItemStack glass = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build();

            inv.setItem(i, glass);

        }

        inv.setItem(9, IconAsItemStack(Material.MELON));
        inv.setItem(10, IconAsItemStack(Material.PUMPKIN));
        inv.setItem(11, IconAsItemStack(Material.PLAYER_HEAD));
        inv.setItem(12, IconAsItemStack(Material.IRON_BARS));
        inv.setItem(13, IconAsItemStack(Material.CACTUS));
        inv.setItem(14, IconAsItemStack(Material.DIAMOND_BLOCK));
        inv.setItem(15, IconAsItemStack(Material.TNT));
        inv.setItem(16, IconAsItemStack(Material.BOOKSHELF));
        inv.setItem(17, IconAsItemStack(Material.SLIME_BLOCK));

        inv.setItem(18, IconAsItemStack(Material.BEEHIVE));
        inv.setItem(19, IconAsItemStack(Material.HONEY_BLOCK));
        inv.setItem(20, IconAsItemStack(Material.ANVIL));
        inv.setItem(21, IconAsItemStack(Material.CHEST));
        inv.setItem(22, IconAsItemStack(Material.COBWEB));
        inv.setItem(23, IconAsItemStack(Material.SEA_LANTERN));
        inv.setItem(24, IconAsItemStack(Material.ENCHANTING_TABLE));
        inv.setItem(25, IconAsItemStack(Material.BREWING_STAND));
        inv.setItem(26, IconAsItemStack(Material.ENDER_CHEST));

        inv.setItem(27, IconAsItemStack(Material.BELL));
        inv.setItem(28, IconAsItemStack(Material.CAMPFIRE));
        inv.setItem(29, IconAsItemStack(Material.CARTOGRAPHY_TABLE));
        inv.setItem(30, IconAsItemStack(Material.FLETCHING_TABLE));
        inv.setItem(31, IconAsItemStack(Material.SMITHING_TABLE));
        inv.setItem(32, IconAsItemStack(Material.GRINDSTONE));
        inv.setItem(33, IconAsItemStack(Material.LODESTONE));
        inv.setItem(34, IconAsItemStack(Material.DRAGON_EGG));
        inv.setItem(35, IconAsItemStack(Material.BEACON));


        // getSize() - 5 is 49, the middle slot of the bottom row.
        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());

        // Stored before the picker opens, so the first click in it already finds the slayer id.
        getPlayersSlotForIcon.put(p, slot);

        p.openInventory(inv);

    }

    /**
     * Matches the picker by title ignoring case, cancels every click in it and plays a click sound
     * even on glass. Choosing an icon writes its material name, for example TNT, to
     * slayer.<id>.icon and reopens the main menu.
     */
    @EventHandler
    public void onClickIcon(InventoryClickEvent e) {

        Player p = (Player) e.getWhoClicked();

        ItemStack item = e.getCurrentItem();

        if (item == null) return;
        if (item.getItemMeta() == null) return;

        if (!e.getView().getTitle().equalsIgnoreCase(IconInventoryTitle)) return;

        e.setCancelled(true);

        p.playSound(p.getLocation(), Sound.BLOCK_COMPARATOR_CLICK, 1, 2);

        if (item.getType().equals(Material.ARROW)) {

            MainSlayerInventory.Inventory(p);

            return;
        }

        // Glass fills every unused slot, so it is ignored after the click sound.
        if (item.getType().equals(Material.BLACK_STAINED_GLASS_PANE)) return;

        final int slot = getPlayersSlotForIcon.getOrDefault(p, -1);

        // -1 means this listener holds no slayer id for the player, so nothing is written.
        if (slot == -1) return;

        KingSlayer.config.set("slayer." + slot + ".icon", item.getType().toString());

        KingSlayer.plugin.saveConfig();

        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

        MainSlayerInventory.Inventory(p);

    }

    /*
    F O R
    S E T T I N G
    C H E C K T I M E
    C M D
     */

    private final Set<Player> allowedToSetCustomCMD = new HashSet<>();

    /**
     * Closes the menu and queues the player so onSetCustomCMD stores their next chat line as
     * KingSlayer.checkTimeCMD; the title fades in for 10 ticks, stays 30 and fades out for 10.
     */
    private void setCustomCMD(Player p) {

        p.closeInventory();
        p.sendTitle("§a§lCommand Required", "§7Type something in chat.", 10, 30, 10);
        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);

        allowedToSetCustomCMD.add(p);

    }

    /**
     * Players whose next chat line becomes KingSlayer.checkTimeOutput.
     */
    private final Set<Player> allowedToSetCustomCMDOutput = new HashSet<>();

    /**
     * Same flow as setCustomCMD but for the output message; the listed placeholder is only shown
     * to the player, and this class does not replace it.
     */
    private void customCMDOutputMessage(Player p) {

        p.closeInventory();
        p.sendTitle("§a§lCommand Message", "§7Type something in chat.", 10, 30, 10);
        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);

        p.sendMessage(KingSlayer.Prefix + "§7Following variables can be used:");
        p.sendMessage(KingSlayer.Prefix + "§8- §7%time-formatted%");

        allowedToSetCustomCMDOutput.add(p);

    }

    /**
     * The default is true when the key is absent, so the first toggle on a fresh config writes
     * false.
     */
    private void toggleCustomCMD(Player p) {

        boolean currentValue = KingSlayer.config.getBoolean("KingSlayer.checkTimeStatus", true);

        currentValue = !currentValue;

        KingSlayer.config.set("KingSlayer.checkTimeStatus", currentValue);

        KingSlayer.plugin.saveConfig();

        MainSlayerInventory.Inventory(p);

        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

    }

    /**
     * Consumes chat from players queued by setCustomCMD or customCMDOutputMessage and cancels the
     * event so the text never reaches public chat. The two checks are independent, so a player in
     * both sets has the same line saved under both keys.
     */
    @EventHandler
    public void onSetCustomCMD(AsyncPlayerChatEvent e) {

        Player p = e.getPlayer();

        if (allowedToSetCustomCMD.contains(p)) {
            e.setCancelled(true);

            // Existing section-sign codes are removed first (each § and the character after it),
            // then & codes are translated. A typed &aHi is stored with a real green code, while a
            // pasted §c is dropped.
            String message = ChatColor.translateAlternateColorCodes('&', e.getMessage().replaceAll("§.", ""));

            KingSlayer.config.set("KingSlayer.checkTimeCMD", message);

            KingSlayer.plugin.saveConfig();

            p.sendTitle("§a§lSAVED!", "§7...", 3, 20, 3);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

            allowedToSetCustomCMD.remove(p);

            // The chat event runs asynchronously, so reopening the menu is scheduled as a server
            // task 10 ticks later rather than opened from the chat thread.
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                MainSlayerInventory.Inventory(p);

            }, 10);


        }

        if (allowedToSetCustomCMDOutput.contains(p)) {
            e.setCancelled(true);

            String message = ChatColor.translateAlternateColorCodes('&', e.getMessage().replaceAll("§.", ""));

            KingSlayer.config.set("KingSlayer.checkTimeOutput", message);

            KingSlayer.plugin.saveConfig();

            p.sendTitle("§a§lSAVED!", "§7...", 3, 20, 3);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

            allowedToSetCustomCMDOutput.remove(p);

            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                MainSlayerInventory.Inventory(p);

            }, 10);


        }

    }


    /**
     * The title check uses contains, so it also matches the second page. The click is cancelled
     * before the player-inventory check, so items in the player's own inventory cannot be moved
     * while this menu is open either.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();

        ItemStack item = e.getCurrentItem();

        if (item == null) return;
        if (item.getItemMeta() == null) return;

        if (!e.getView().getTitle().contains(MainSlayerInventory.MainInventoryTitle)) return;

        e.setCancelled(true);

        if (e.getClickedInventory().getType().equals(InventoryType.PLAYER)) return;

        // Arrow and spectral arrow switch between page one and page two.
        if (item.getType().equals(Material.ARROW)) {

            MainSlayerInventory.Inventory(p);
            return;
        }

        if (item.getType().equals(Material.SPECTRAL_ARROW)) {

            MainSlayerInventory.Page2(p);
            return;

        }

        if (item.getType().equals(Material.OAK_BUTTON)) {

            p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);

            // The button's display name carries the target slot, so it is stored before the entity
            // selection menu opens.
            addSlot(p, e);

            SelectEntityInventory.Inventory(p);
            return;

        }


        // Click types are compared exactly: LEFT sets the interval and RIGHT the location.
        // SHIFT_LEFT and SHIFT_RIGHT equal neither, so a shift click only toggles.
        if (item.getType().equals(Material.CLOCK)) {

            if (e.getClick().equals(ClickType.LEFT)) {

                setGlobalSpawnIntervals(p);

            }

            if (e.getClick().equals(ClickType.RIGHT)) {

                setGlobalSpawnLocation(p);

            }

            if (e.getClick().isShiftClick()) {

                toggleGlobalSpawning(p);

            }


        }

        // Same split as the clock: LEFT and RIGHT ask for chat input, and any shift click toggles
        // the check time status.
        if (item.getType().equals(Material.COMMAND_BLOCK)) {

            if (e.getClick().equals(ClickType.LEFT)) {

                setCustomCMD(p);

            }

            if (e.getClick().equals(ClickType.RIGHT)) {

                customCMDOutputMessage(p);

            }

            if (e.getClick().isShiftClick()) {

                toggleCustomCMD(p);

            }


        }


        if (item.getType().equals(Material.COMMAND_BLOCK)) return; // Was handled above. Preventing functions below from executing.
        // These items are menu controls, not slayers, so handling ends here; any other item is
        // treated as a slayer entry.
        if (item.getType().equals(Material.ARROW)) return;
        if (item.getType().equals(Material.OAK_BUTTON)) return;
        if (item.getType().equals(Material.GRAY_STAINED_GLASS_PANE)) return;
        if (item.getType().equals(Material.CLOCK)) return;

        // Map the inventory slot to the slayer id; the second page continues the numbering.
        int newNumber = e.getSlot() - 8;

        // The page is detected by a 2 anywhere in the view title; on that page slot 9 maps to 37
        // instead of 1.
        if (e.getView().getTitle().contains("2")) {

            newNumber = e.getSlot() + 28;

        }

        // Stored for every click type, so later menus such as the ability editor know which slayer
        // is being edited.
        getSlotMap.put(p.getUniqueId(), newNumber);

        if (e.getClick().equals(ClickType.LEFT)) {
            p.closeInventory();

            // Left click closes the menu and spawns that slayer at the clicking player's location.
            Slayer.Spawn(p.getLocation(), newNumber);

        }

        if (e.getClick().equals(ClickType.RIGHT)) {
            SlayerEditorInventory.Inventory(p, newNumber);

        }

        if (e.getClick().equals(ClickType.SHIFT_LEFT)) {


            IconInventory(p, newNumber);

        }

        if (e.getClick().equals(ClickType.SHIFT_RIGHT)) {

            // Setting the path to null deletes the whole slayer.<id> section, including its icon
            // and abilities.
            KingSlayer.config.set("slayer." + newNumber, null);

            KingSlayer.plugin.saveConfig();

            p.playSound(p.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1, 0.1f);

            MainSlayerInventory.Inventory(p);

        }


    }

    /**
     * Reads the interval typed after setGlobalSpawnIntervals. Values from 1 to 60 are saved under
     * KingSlayer.SpawnIntervals. Input such as 0, 61 or ten only produces an error message and
     * keeps the player queued, so their following chat lines are still taken as the answer.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();

        if (setGlobalIntervalsAllowed.contains(p)) {

            e.setCancelled(true);

            try {

                // Color codes are stripped first, so §a15 parses as 15; spaces are not trimmed, so
                // " 15" fails to parse.
                final int value = Integer.parseInt(e.getMessage().replaceAll("§.", ""));

                if (value >= 1 && value <= 60) {

                    KingSlayer.config.set("KingSlayer.SpawnIntervals", value);

                    KingSlayer.plugin.saveConfig();


                    p.sendTitle("§a§lSAVED!", "§7...");
                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                        MainSlayerInventory.Inventory(p);

                    }, 10);

                    // Removal happens only on success, after the reopen task is scheduled.
                    setGlobalIntervalsAllowed.remove(p);

                } else {

                    p.sendMessage(KingSlayer.Prefix + "§cThis minimum require is 1. The maximum allowed is 60.");

                }

            } catch (NumberFormatException exception) {

                p.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");

            }


        }

    }

}
