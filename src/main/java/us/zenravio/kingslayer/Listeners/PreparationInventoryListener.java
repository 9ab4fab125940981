/*
 * Drives the slayer preparation menu. Clicks in it copy armour into the config, clear configured
 * pieces, open other menus, or put the player on a waiting list and close the menu. Each waiting
 * list is read by a chat or item-drop handler. That handler parses or captures the input, writes
 * it under slayer.<slot>.<key>, saves the config, removes the player from the list and reopens the
 * menu 20 ticks later. The slot comes from MainSlayerInventoryListener.getSlotMap by the player's
 * UUID, falling back to 0, and saving needs a stored name and a non-zero health.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Inventorys.MainSlayerInventory;
import us.zenravio.kingslayer.Inventorys.PreparationInventory;
import us.zenravio.kingslayer.Inventorys.SelectEntityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerAbilityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * The waiting lists below are instance fields, so a player added by one of this listener's click
 * handlers is only seen by the chat and drop handlers of the same instance.
 */
public class PreparationInventoryListener implements Listener {

    /**
     * Players who must type a name in chat next; handleName adds them and setName removes them
     * only after an accepted name. The same pairing holds below: setSlayerHealth with setHealth,
     * setDamage with the damage chat handler, dropMainhand and dropOffhand with getDrop,
     * setBossDrop with configureDrop.
     */
    public List<Player> setSlayerName = new ArrayList<>();
    public List<Player> setSlayerHealth = new ArrayList<>();
    public List<Player> dropMainhand = new ArrayList<>();
    public List<Player> dropOffhand = new ArrayList<>();
    public List<Player> setDamage = new ArrayList<>();
    public List<Player> setBossDrop = new ArrayList<>();

    /**
     * Finishes editing. It reads the slot first, then closes the menu and shows a title. It hands
     * the slot to SlayerPassiveAbilityListener to store passives, resets both skin entries to the
     * text None and writes the config to disk. It then reopens the main slayer menu 20 ticks
     * later. onClick reaches it only after allowedToSaveSlayer returns true.
     */
    public void handleSave(Player player) {
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        player.closeInventory();
        player.sendTitle("§a§lGG", "§7Slayer got saved...", 10, 30, 10);
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 2);
        SlayerPassiveAbilityListener.saveEveryPassiveToConfig(slot);
        // Both skin entries are overwritten with None on every save, whatever was stored for this
        // slot before.
        KingSlayer.config.set("slayer." + slot + ".skinValue", "None");
        KingSlayer.config.set("slayer." + slot + ".skinSignature", "None");
        KingSlayer.plugin.saveConfig();
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            MainSlayerInventory.Inventory(player);
        }, 20);
    }


    /**
     * Starts the name prompt: the menu is closed so the player can type, and the contains check
     * keeps at most one entry per player. Because setName only clears the entry on an accepted
     * name, a rejected message leaves the prompt open.
     */
    public void handleName(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lNAME REQUIRED!", "§7type a name in chat", 10, 30, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        if (!setSlayerName.contains(player)) setSlayerName.add(player);
    }

    /**
     * Same prompt pattern as handleName, answered by setHealth, which accepts whole numbers from 1
     * to 100000000.
     */
    public void handleHealth(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lHEALTH REQUIRED!", "§7type the amount of health in chat", 10, 30, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        if (!setSlayerHealth.contains(player)) setSlayerHealth.add(player);
    }

    /**
     * Same prompt pattern, answered by the setDamage chat handler, which accepts whole numbers
     * from 1 to 1024.
     */
    public void handleDamage(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lDAMAGE REQUIRED!", "§7type a number in chat", 10, 30, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        if (!setDamage.contains(player)) setDamage.add(player);
    }

    /**
     * Queues the player on setBossDrop so that their next item drop is captured by configureDrop
     * instead of falling to the ground.
     */
    public void handleSlayerDrop(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lDROP REQUIRED!", "§7Drop An Item", 10, 30, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        setBossDrop.add(player);
    }


    /**
     * A slayer can be saved only when its name is something other than None (in any letter case)
     * and its health is not 0; missing keys read as None and 0, so a fresh slot fails. Example:
     * name Bob with no health key reads 0 and returns false; name Bob with health 500 returns
     * true. setName refuses None and setHealth stores only 1 or more, so values entered through
     * those prompts pass these checks.
     */
    public boolean allowedToSaveSlayer(Player player) {
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        String slayerName = KingSlayer.config.getString("slayer." + slot + ".name", "None");
        int health = KingSlayer.config.getInt("slayer." + slot + ".health", 0);
        if (slayerName.equalsIgnoreCase("None") || health == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Armour materials recognised per slot, used alongside the material-name suffix checks. The
     * lists are what catch the mob and player heads and ELYTRA, which no suffix check matches.
     * They stay empty until addItemsList runs.
     */
    public List<Material> headList = new ArrayList<>();
    public List<Material> chestplateList = new ArrayList<>();
    public List<Material> leggingsList = new ArrayList<>();
    public List<Material> bootsList = new ArrayList<>();


    /**
     * handleCorrectArmor calls this for clicks in the player's own inventory; handleArmorRemove
     * does not, so before such a click it sees empty lists and falls back on the suffix checks
     * alone.
     */
    public void addItemsList() {
        // The lists only need to be filled once
        if (!headList.isEmpty()) {
            return;
        }
        headList.add(Material.LEATHER_HELMET);
        headList.add(Material.CHAINMAIL_HELMET);
        headList.add(Material.IRON_HELMET);
        headList.add(Material.GOLDEN_HELMET);
        headList.add(Material.DIAMOND_HELMET);
        headList.add(Material.NETHERITE_HELMET);
        headList.add(Material.TURTLE_HELMET);
        headList.add(Material.PLAYER_HEAD);
        headList.add(Material.ZOMBIE_HEAD);
        headList.add(Material.CREEPER_HEAD);
        headList.add(Material.DRAGON_HEAD);

        chestplateList.add(Material.LEATHER_CHESTPLATE);
        chestplateList.add(Material.CHAINMAIL_CHESTPLATE);
        chestplateList.add(Material.IRON_CHESTPLATE);
        chestplateList.add(Material.DIAMOND_CHESTPLATE);
        chestplateList.add(Material.GOLDEN_CHESTPLATE);
        chestplateList.add(Material.NETHERITE_CHESTPLATE);
        chestplateList.add(Material.ELYTRA);

        leggingsList.add(Material.LEATHER_LEGGINGS);
        leggingsList.add(Material.CHAINMAIL_LEGGINGS);
        leggingsList.add(Material.IRON_LEGGINGS);
        leggingsList.add(Material.DIAMOND_LEGGINGS);
        leggingsList.add(Material.GOLDEN_LEGGINGS);
        leggingsList.add(Material.NETHERITE_LEGGINGS);

        bootsList.add(Material.LEATHER_BOOTS);
        bootsList.add(Material.CHAINMAIL_BOOTS);
        bootsList.add(Material.IRON_BOOTS);
        bootsList.add(Material.DIAMOND_BOOTS);
        bootsList.add(Material.GOLDEN_BOOTS);
        bootsList.add(Material.NETHERITE_BOOTS);
    }


    /**
     * Top-menu slots that show the chosen armour; each is 9 past the previous, so in a nine-column
     * menu they form one column from helmet down to boots.
     */
    private final int HELMET_SLOT = 13;
    private final int CHESTPLATE_SLOT = 22;
    private final int LEGGINGS_SLOT = 31;
    private final int BOOTS_SLOT = 40;

    /**
     * Copies a clicked armour piece from the player's own inventory into the slayer. The material
     * is matched against a list or a name suffix, the full stack is stored under helmet,
     * chestplate, leggings or boots, and the matching menu slot gets a display copy named
     * MATERIAL: plus the material. Example: an IRON_BOOTS click fails the first three checks,
     * matches _BOOTS, fills slot 40 and stores the stack under slayer.<slot>.boots.
     */
    public void handleCorrectArmor(Player player, InventoryClickEvent event) {
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        // Only clicks in the player's own inventory select armour; clicks in the top menu are left
        // to handleArmorRemove and the rest of onClick.
        if (event.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
            addItemsList();
            // Display copies go into the menu, the top half of the open view.
            Inventory inventory = player.getOpenInventory().getTopInventory();
            if ((headList.contains(event.getCurrentItem().getType())) || (event.getCurrentItem().getType().toString().contains("_HELMET"))) {

                // A player head passes the head list but is ignored: the helmet slot and config
                // stay unchanged and no sound is played.
                if (event.getCurrentItem().getType().equals(Material.PLAYER_HEAD)) return;

                // Leather pieces also store their dye colour under helmetColor and get a dyed
                // display copy. This branch returns early, so the equip sound below is not played
                // for leather.
                if (event.getCurrentItem().getType().equals(Material.LEATHER_HELMET)) {
                    LeatherArmorMeta meta = (LeatherArmorMeta) event.getCurrentItem().getItemMeta();
                    KingSlayer.config.set("slayer." + slot + ".helmet", event.getCurrentItem());
                    KingSlayer.config.set("slayer." + slot + ".helmetColor", meta.getColor());
                    KingSlayer.plugin.saveConfig();
                    inventory.setItem(HELMET_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setColor(meta.getColor()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                    return;
                }


                inventory.setItem(HELMET_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                KingSlayer.config.set("slayer." + slot + ".helmet", event.getCurrentItem());
                KingSlayer.plugin.saveConfig();
            }
            // A material name carries at most one of these suffixes and the lists don't overlap,
            // so at most one of the four branches stores anything.
            if ((chestplateList.contains(event.getCurrentItem().getType())) || (event.getCurrentItem().getType().toString().contains("_CHESTPLATE"))) {

                // Same leather handling as the helmet, with the colour under chestplateColor and
                // an early return.
                if (event.getCurrentItem().getType().equals(Material.LEATHER_CHESTPLATE)) {
                    LeatherArmorMeta meta = (LeatherArmorMeta) event.getCurrentItem().getItemMeta();
                    KingSlayer.config.set("slayer." + slot + ".chestplate", event.getCurrentItem());
                    KingSlayer.config.set("slayer." + slot + ".chestplateColor", meta.getColor());
                    KingSlayer.plugin.saveConfig();
                    inventory.setItem(CHESTPLATE_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setColor(meta.getColor()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                    return;
                }

                inventory.setItem(CHESTPLATE_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                KingSlayer.config.set("slayer." + slot + ".chestplate", event.getCurrentItem());
                KingSlayer.plugin.saveConfig();
            }
            if (leggingsList.contains(event.getCurrentItem().getType()) || (event.getCurrentItem().getType().toString().contains("_LEGGINGS"))) {

                // Same leather handling, with the colour under leggingsColor.
                if (event.getCurrentItem().getType().equals(Material.LEATHER_LEGGINGS)) {
                    LeatherArmorMeta meta = (LeatherArmorMeta) event.getCurrentItem().getItemMeta();
                    KingSlayer.config.set("slayer." + slot + ".leggings", event.getCurrentItem());
                    KingSlayer.config.set("slayer." + slot + ".leggingsColor", meta.getColor());
                    KingSlayer.plugin.saveConfig();
                    inventory.setItem(LEGGINGS_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setColor(meta.getColor()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                    return;
                }

                inventory.setItem(LEGGINGS_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                KingSlayer.config.set("slayer." + slot + ".leggings", event.getCurrentItem());
                KingSlayer.plugin.saveConfig();
            }
            if (bootsList.contains(event.getCurrentItem().getType()) || (event.getCurrentItem().getType().toString().contains("_BOOTS"))) {

                // Same leather handling, with the colour under bootsColor.
                if (event.getCurrentItem().getType().equals(Material.LEATHER_BOOTS)) {
                    LeatherArmorMeta meta = (LeatherArmorMeta) event.getCurrentItem().getItemMeta();
                    KingSlayer.config.set("slayer." + slot + ".boots", event.getCurrentItem());
                    KingSlayer.config.set("slayer." + slot + ".bootsColor", meta.getColor());
                    KingSlayer.plugin.saveConfig();
                    inventory.setItem(BOOTS_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setColor(meta.getColor()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                    return;
                }

                inventory.setItem(BOOTS_SLOT, new ItemBuilder(event.getCurrentItem().getType()).setDisplayName("§7MATERIAL: " + event.getCurrentItem().getType()).addItemFlags(ItemFlag.HIDE_ATTRIBUTES).addLore("", "§c§lClick to remove this item! §c⚔").build());
                KingSlayer.config.set("slayer." + slot + ".boots", event.getCurrentItem());
                KingSlayer.plugin.saveConfig();
            }

            // Played for every non-leather click in the player's inventory that got past onClick's
            // checks, whether or not a branch matched.
            player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1, 0.5F);


        }

    }

    /**
     * Clears configured pieces when their display copy or a hand item is clicked in the menu. The
     * six placeholder items are rebuilt on every call. Setting a config key to null removes it
     * from the config. Display copies are routed to a slot by the same material checks
     * handleCorrectArmor uses.
     */
    public void handleArmorRemove(Player player, InventoryClickEvent event) {
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        ItemStack helmetBarrier = new ItemBuilder(Material.ARMOR_STAND).setDisplayName(PreparationInventory.HelmetString).addLore("", "§7Click a helmet in your inventory.").addItemFlags(ItemFlag.HIDE_ATTRIBUTES).build();
        ItemStack chestplateBarrier = new ItemBuilder(Material.ARMOR_STAND).setDisplayName(PreparationInventory.ChestplateString).addLore("", "§7Click a chestplate in your inventory.").addItemFlags(ItemFlag.HIDE_ATTRIBUTES).build();
        ItemStack leggingsBarrier = new ItemBuilder(Material.ARMOR_STAND).setDisplayName(PreparationInventory.LeggingsString).addLore("", "§7Click a leggings in your inventory.").addItemFlags(ItemFlag.HIDE_ATTRIBUTES).build();
        ItemStack bootsBarrier = new ItemBuilder(Material.ARMOR_STAND).setDisplayName(PreparationInventory.BootsString).addLore("", "§7Click a pair of boots in your inventory.").addItemFlags(ItemFlag.HIDE_ATTRIBUTES).build();

        ItemStack mainHand = new ItemBuilder(Material.ARMOR_STAND).setDisplayName(PreparationInventory.MainhandString).addLore("", "§7Click to open a new inventory.").addItemFlags(ItemFlag.HIDE_ATTRIBUTES).build();
        ItemStack offhand = new ItemBuilder(Material.ARMOR_STAND).setDisplayName(PreparationInventory.OffhandString).addLore("", "§7Click to open a new inventory.").addItemFlags(ItemFlag.HIDE_ATTRIBUTES).build();
        Inventory inventory = player.getOpenInventory().getTopInventory();
        // Display copies made by handleCorrectArmor carry this name prefix and ordinary items
        // don't, so the click that just added a piece doesn't also remove it.
        if (event.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7MATERIAL: ")) {

            if (headList.contains(event.getCurrentItem().getType()) || event.getCurrentItem().getType().toString().contains("_HELMET")) {
                inventory.setItem(HELMET_SLOT, helmetBarrier);
                KingSlayer.config.set("slayer." + slot + ".helmet", null);
                KingSlayer.plugin.saveConfig();
            }
            if ((chestplateList.contains(event.getCurrentItem().getType())) || (event.getCurrentItem().getType().toString().contains("_CHESTPLATE"))) {
                inventory.setItem(CHESTPLATE_SLOT, chestplateBarrier);
                KingSlayer.config.set("slayer." + slot + ".chestplate", null);
                KingSlayer.plugin.saveConfig();
            }
            if (leggingsList.contains(event.getCurrentItem().getType()) || event.getCurrentItem().getType().toString().contains("_LEGGINGS")) {
                inventory.setItem(LEGGINGS_SLOT, leggingsBarrier);
                KingSlayer.config.set("slayer." + slot + ".leggings", null);
                KingSlayer.plugin.saveConfig();
            }
            if (bootsList.contains(event.getCurrentItem().getType()) || event.getCurrentItem().getType().toString().contains("_BOOTS")) {
                inventory.setItem(BOOTS_SLOT, bootsBarrier);
                KingSlayer.config.set("slayer." + slot + ".boots", null);
                KingSlayer.plugin.saveConfig();
            }
            player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1, 0.3F);
        }

        // Slots 21 and 23 of the menu hold the main hand and off hand. A slot whose name differs
        // from the placeholder holds a configured item, so clicking it clears that item. Clicking
        // the placeholder itself falls through to onClick, which starts the drop prompt.
        if (event.getRawSlot() == PreparationInventory.MAINHAND_SLOT) {
            // Raw slots count the top menu first, so only the menu's own hand slot matches here,
            // never the same index in the player's inventory. onClick read its stack before this
            // replacement, so clicking a configured item doesn't also start a drop prompt on the
            // same click.
            if (!event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(PreparationInventory.MainhandString)) {
                inventory.setItem(PreparationInventory.MAINHAND_SLOT, mainHand);
                KingSlayer.config.set("slayer." + slot + ".mainHand", null);
                KingSlayer.plugin.saveConfig();
            }

        }
        if (event.getRawSlot() == PreparationInventory.OFFHAND_SLOT) {
            // Same handling for the off hand, clearing the offHand key.
            if (!event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(PreparationInventory.OffhandString)) {
                inventory.setItem(PreparationInventory.OFFHAND_SLOT, offhand);
                KingSlayer.config.set("slayer." + slot + ".offHand", null);
                KingSlayer.plugin.saveConfig();
            }

        }

    }

    /**
     * Starts a hand-item prompt. It returns at once on a null list; otherwise it closes the menu
     * and queues the player on the given list, which getDrop checks on their next drop. The title
     * stays 80 ticks, longer than the 30 of the other prompts.
     */
    public void applyDropConfiguration(Player player, List<Player> waitingList) {
        if (waitingList == null) {
            return;
        }
        player.closeInventory();
        waitingList.add(player);
        player.sendTitle("§a§lDROP", "§7Drop An Item", 10, 80, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
    }

    /**
     * Captures the next dropped item for a waiting main or off hand. The drop is cancelled so the
     * item stays with the player, the stack is stored under mainHand or offHand, the player leaves
     * the list and the menu reopens 20 ticks later. Drops by players on neither list pass through
     * untouched; a player on both lists has the same stack stored under both keys.
     */
    @EventHandler
    public void getDrop(PlayerDropItemEvent event){
        Player player = event.getPlayer();
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        if (dropMainhand.contains(player)) {
            event.setCancelled(true);
            ItemStack stack = event.getItemDrop().getItemStack();
            KingSlayer.config.set("slayer." + slot + ".mainHand", stack);
            KingSlayer.plugin.saveConfig();
            dropMainhand.remove(player);
            player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> PreparationInventory.Inventory(player),20);
        }

        if (dropOffhand.contains(player)) {
            event.setCancelled(true);
            ItemStack stack = event.getItemDrop().getItemStack();
            KingSlayer.config.set("slayer." + slot + ".offHand", stack);
            KingSlayer.plugin.saveConfig();
            dropOffhand.remove(player);
            player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> PreparationInventory.Inventory(player),20);
        }


    }


    /**
     * Static, unlike the other lists, so every instance of this listener shares them; onClick adds
     * the player to one of them on each click of the matching ability slot, just before opening
     * the ability menu.
     */
    public static List<Player> progressAbility1 = new ArrayList<>();
    public static List<Player> progressAbility2 = new ArrayList<>();
    public static List<Player> progressAbility3 = new ArrayList<>();

    /**
     * Handles every click while the preparation menu's view is open, found by a case-insensitive
     * title match. Armour selection and removal run first. Independent checks then follow on the
     * ability raw slots, on the display name for the hand prompts, and on the material for save,
     * entity selection, name, health and damage. The material checks look only at the type, so
     * they fire for a matching item anywhere in the view.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();


        if (event.getView().getTitle().equalsIgnoreCase(PreparationInventory.PreparationInventoryTitleString)) {
            // Cancelled for both halves of the view, including the player's own inventory, so
            // choosing armour never moves the item.
            event.setCancelled(true);
            ItemStack stack = event.getCurrentItem();
            // The handlers below call getItemMeta and getDisplayName on this item without checks
            // of their own, so these early returns cover empty slots and items without meta for
            // all of them.
            if (stack == null) return;
            if (stack.getItemMeta() == null) return;



            handleCorrectArmor(player, event);
            handleArmorRemove(player, event);
            // Ability slots are matched by their raw slot, so only the menu's own slots open the
            // ability menu.
            if (event.getRawSlot() == PreparationInventory.ABILITY1SLOT){
                progressAbility1.add(player);
                SlayerAbilityInventory.Inventory(player);
            }
            if (event.getRawSlot() == PreparationInventory.ABILITY2SLOT){
                progressAbility2.add(player);
                SlayerAbilityInventory.Inventory(player);
            }
            if (event.getRawSlot() == PreparationInventory.ABILITY3SLOT){
                progressAbility3.add(player);
                SlayerAbilityInventory.Inventory(player);
            }
            if (stack.getItemMeta().getDisplayName().equalsIgnoreCase(PreparationInventory.MainhandString)) {
                applyDropConfiguration(player, dropMainhand);
            }
            if (stack.getItemMeta().getDisplayName().equalsIgnoreCase(PreparationInventory.OffhandString)) {
                applyDropConfiguration(player, dropOffhand);
            }

            // The save item only works once allowedToSaveSlayer passes; otherwise a low-pitched
            // pling is the only feedback and the menu stays open.
            if (stack.getType().equals(Material.LIME_DYE)) {
                if (allowedToSaveSlayer(player)) {
                    handleSave(player);
                } else {
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 0.5F);
                }

            }
            // Opens the entity selection menu directly, without any waiting list.
            if (stack.getType().equals(Material.SPECTRAL_ARROW)) {
                SelectEntityInventory.Inventory(player);
            }
            // These three start chat prompts that close the menu; the answers arrive in setName,
            // setHealth and setDamage.
            if (stack.getType().equals(Material.NAME_TAG)) {
                handleName(player);
            }
            if (stack.getType().equals(Material.REDSTONE_TORCH)) {
                handleHealth(player);
            }
            if (stack.getType().equals(Material.GOLDEN_SWORD)) {
                handleDamage(player);
            }


        }
    }

    /**
     * Captures the next drop of a player waiting on setBossDrop: the drop is cancelled so the item
     * stays in their inventory, the stack is stored as bossDrop, and the menu reopens 20 ticks
     * later.
     */
    @EventHandler
    public void configureDrop(PlayerDropItemEvent event){
        Player player = event.getPlayer();
        int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
        if (setBossDrop.contains(player)){
            event.setCancelled(true);
            KingSlayer.config.set("slayer." + slot + ".bossDrop", event.getItemDrop().getItemStack());
            KingSlayer.plugin.saveConfig();
            player.sendTitle("§a§lSAVED!", "§7...", 10, 30, 10);
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
            setBossDrop.remove(player);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() ->{
                PreparationInventory.Inventory(player);
            },20);
        }
    }

    /**
     * Reads the damage prompt answer. The chat message is cancelled so it isn't broadcast. Colour
     * codes are stripped before parsing, so "§a250" becomes 250 and is saved. Values outside 1 to
     * 1024, such as 0 or 2000, and text that isn't a whole number, such as "ten" or "2.5", only
     * get an error message. The player stays on the list, so their next message is read again.
     */
    @EventHandler
    public void setDamage(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setDamage.contains(player)) {
            event.setCancelled(true);
            int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
            try {
                // The pattern removes each § together with the single character after it.
                String message = event.getMessage().replaceAll("§.","");
                int damage = Integer.parseInt(message);
                if (damage >= 1 && damage <= 1024) {
                    KingSlayer.config.set("slayer." + slot + ".slayerDamage", damage);
                    KingSlayer.plugin.saveConfig();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                    setDamage.remove(player);
                    // The reopen goes through the scheduler, which runs the task on the main
                    // server thread 20 ticks later; this chat event may arrive on another thread.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        PreparationInventory.Inventory(player);
                    }, 20);
                } else {
                    player.sendMessage(KingSlayer.Prefix + "§cThe minimum damage has to be above: §a0§c. §cThe maximum damage allowed is: §a1024");
                }
            } catch (NumberFormatException e) {
                player.sendMessage(KingSlayer.Prefix + "§cCould'nt read this number! :/");
            }
        }

    }

    /**
     * Same flow as the damage prompt with a range of 1 to 100000000; the lower bound means a
     * stored health never equals the 0 that allowedToSaveSlayer rejects. Example: "1000000" is
     * saved, while "100000001" gets the range message and the prompt stays open.
     */
    @EventHandler
    public void setHealth(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setSlayerHealth.contains(player)) {
            event.setCancelled(true);
            int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
            try {
                String message = event.getMessage().replaceAll("§.","");
                int health = Integer.parseInt(message);
                if (health >= 1 && health <= 100000000) {
                    KingSlayer.config.set("slayer." + slot + ".health", health);
                    KingSlayer.plugin.saveConfig();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                    setSlayerHealth.remove(player);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        PreparationInventory.Inventory(player);
                    }, 20);
                } else {
                    player.sendMessage(KingSlayer.Prefix + "§cThe minimum health have to be above: §a0§c. §cThe maximum health allowed is: §a100.000.000");
                }
            } catch (NumberFormatException e) {
                player.sendMessage(KingSlayer.Prefix + "§cCould'nt read this number! :/");
            }
        }

    }

    /**
     * Reads the name prompt answer. Typed § codes are stripped, then & codes become § colour
     * codes, so "&cBoss" is stored as "§cBoss". The 40-character limit counts these codes, giving
     * 6 for that example. Empty names, names over 40 and None in any case get a message and keep
     * the player waiting; anything else is stored and the menu reopens 20 ticks later.
     */
    @EventHandler
    public void setName(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setSlayerName.contains(player)) {
            event.setCancelled(true);
            int slot = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), 0);
            String name = event.getMessage().replaceAll("§.","");
            String colouredName = ChatColor.translateAlternateColorCodes('&', name);
            // An empty result can come from a message made only of § codes, such as "§a", which
            // stripping reduces to nothing.
            if (colouredName.isEmpty() || colouredName.length() > 40) {
                player.sendMessage(KingSlayer.Prefix + "§cThe maximum characters allowed are 40.");
            } else if (colouredName.equalsIgnoreCase("None")){
                player.sendMessage(KingSlayer.Prefix + "§cThat name is not allowed... sorry :/");
                return;
            }else {
                KingSlayer.config.set("slayer." + slot + ".name", colouredName);
                KingSlayer.plugin.saveConfig();
                player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                setSlayerName.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    PreparationInventory.Inventory(player);
                }, 20);
            }
        }
    }


}
