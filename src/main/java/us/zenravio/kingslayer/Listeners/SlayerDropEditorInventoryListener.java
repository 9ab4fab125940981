/*
 * Drives the drop-configuration screens for a slayer and writes each choice into KingSlayer.config
 * under "slayer.<slayerId>.drops.<dropId>", calling saveConfig after every write. A click in the
 * drop editor inventory either toggles a setting at once, starts a two-screen creation wizard
 * (command or item reward, then default or top-damager reward), or closes the menu and waits for
 * the player's next chat message or item drop. The slayer ID comes from
 * MainSlayerInventoryListener.getSlotMap, the drop ID from DropInstance_ID, and the waiting action
 * from settingRewardAction, all keyed per player. A click must store the drop ID before the chat
 * or drop handler runs, or the write lands under drop ID -1.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.HashMap;
import java.util.Map;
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
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Inventorys.SlayerDropEditorInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * This class is responsible for handling Item creating clicking and chat events.
 */
public class SlayerDropEditorInventoryListener implements Listener {

    /**
     * These variables get used for drop instance creating
     */
    private static final Map<UUID, Integer> DropInstance_ID = new HashMap<>();
    /**
     * Title prefix shared by both wizard screens; the screens append "1" or "2", and onClick
     * matches this prefix with contains and then picks the step from that digit.
     */
    private final static String DropInstance_InventoryString = "§7Drop Instance Step: ";

    /**
     * Display names on the wizard buttons; the save methods compare the clicked item's display
     * name to them case-insensitively, so changing one string here changes both the button and its
     * match.
     */
    private final static String CommandRewardString = "§aCommand Reward";
    private final static String ItemRewardString = "§aItem Reward";

    private final static String DefaultDropString = "§eDefault Reward";
    private final static String TopDamagerDropString = "§eTop Damager Reward";

    /**
     * Builds a 27-slot screen filled with blank black panes, puts the command choice in slot 11,
     * the item choice in slot 15 and the back arrow in slot 22 (27 - 5). The title ends in "1",
     * which sends its clicks to SaveDropInstanceStep_1.
     */
    public static void DropInstanceStep_1_Inventory(Player player) {
        Inventory Drop_Instance_Step_1 = Bukkit.createInventory(player, 27, DropInstance_InventoryString + "1");
        for (int i = 0; i < Drop_Instance_Step_1.getSize(); i++) {
            Drop_Instance_Step_1.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE)
                    .setDisplayName("§e").build());
        }

        Drop_Instance_Step_1.setItem(11, new ItemBuilder(Material.CHAIN_COMMAND_BLOCK)
                .setDisplayName(CommandRewardString)
                .addLore("", "§7A Command reward works by executing a console command to give the",
                        "§7player a specific item when they would normally receive a drop.", "", "§eClick to proceed.")
                .build());

        Drop_Instance_Step_1.setItem(15, new ItemBuilder(Material.CHEST)
                .setDisplayName(ItemRewardString)
                .addLore("","§7An Item reward will drop near the slayer’s location",
                        "§7when the player is about to receive a drop.","","§eClick to proceed.")
                .build());

        Drop_Instance_Step_1.setItem(Drop_Instance_Step_1.getSize() - 5, new ItemBuilder(Material.ARROW)
                .setDisplayName(BackArrow).build());

        player.openInventory(Drop_Instance_Step_1);
    }

    /**
     * Needs an entry for the player in getSlotMap, because the Integer from get is unboxed
     * straight into an int. Clicks on filler panes match no branch and do nothing.
     */
    private static void SaveDropInstanceStep_1(Player player, String ItemDisplayName) {
        int slayer_ID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
        // Falls back to -1 when no drop slot was recorded, so the writes below would then go to
        // "slayer.<id>.drops.-1".
        int CurrentDropID = DropInstance_ID.getOrDefault(player.getUniqueId(), -1);
        if(ItemDisplayName.equalsIgnoreCase(BackArrow)) {
            SlayerDropEditorInventory.Inventory(player, slayer_ID);
            player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f,1f);
            return;
        }

        /**
         * Command Reward Instance
         */
        if(ItemDisplayName.equalsIgnoreCase(CommandRewardString)) {
            // Example: slayer 3 and drop slot 7 write true to "slayer.3.drops.7.commandDrop". The
            // item branch below writes false to the same key, so whichever button is clicked last
            // wins.
            KingSlayer.config.set("slayer." + slayer_ID + ".drops." + CurrentDropID + ".commandDrop", true);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f,2f);
            DropInstanceStep_2_Inventory(player);
        }


        /**
         * Item Reward Instance
         */
        if(ItemDisplayName.equalsIgnoreCase(ItemRewardString)) {
            KingSlayer.config.set("slayer." + slayer_ID + ".drops." + CurrentDropID + ".commandDrop", false);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f,2f);
            DropInstanceStep_2_Inventory(player);
        }
    }


    /**
     * Second wizard screen, laid out like step 1: default reward in slot 11, top-damager reward in
     * slot 15, back arrow in slot 22. Its title ends in "2".
     */
    public static void DropInstanceStep_2_Inventory(Player player) {
        Inventory Drop_Instance_Step_2 = Bukkit.createInventory(player, 27, DropInstance_InventoryString + "2");
        for (int i = 0; i < Drop_Instance_Step_2.getSize(); i++) {
            Drop_Instance_Step_2.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE)
                    .setDisplayName("§e").build());
        }
        Drop_Instance_Step_2.setItem(11, new ItemBuilder(Material.CHEST)
                .setDisplayName(DefaultDropString)
                .addLore("","§7When selecting the default reward, it","§7becomes available to any damager.",""
                        ,"§eClick to proceed.")
                .build());
        Drop_Instance_Step_2.setItem(15, new ItemBuilder(Material.ENDER_CHEST)
                .setDisplayName(TopDamagerDropString)
                .addLore("","§7When selecting the top damager reward, it is","§7only available to the damager position you set.",""
                        ,"§eClick to proceed.")
                .build());
        Drop_Instance_Step_2.setItem(Drop_Instance_Step_2.getSize() - 5, new ItemBuilder(Material.ARROW)
                .setDisplayName(BackArrow).build());

        player.openInventory(Drop_Instance_Step_2);
    }

    /**
     * Ends the wizard by storing a dropPosition. The default choice stores -1 and the top-damager
     * choice stores 1; a chat-entered position can later replace that 1 with another number.
     */
    private static void SaveDropInstanceStep_2(Player player, String ItemDisplayName) {
        int slayer_ID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
        int CurrentDropID = DropInstance_ID.getOrDefault(player.getUniqueId(), -1);

        // Going back leaves DropInstance_ID untouched, so step 1 keeps editing the same drop slot.
        if(ItemDisplayName.equalsIgnoreCase(BackArrow)) {
            DropInstanceStep_1_Inventory(player);
            player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f,1f);
            return;
        }

        // Only the two reward buttons finish the wizard; the filler panes do nothing.
        if(!ItemDisplayName.equalsIgnoreCase(DefaultDropString) && !ItemDisplayName.equalsIgnoreCase(TopDamagerDropString)) return;

        if(ItemDisplayName.equalsIgnoreCase(DefaultDropString)) {
            KingSlayer.config.set("slayer." + slayer_ID + ".drops." + CurrentDropID + ".dropPosition", -1);
            KingSlayer.plugin.saveConfig();
        }

        if(ItemDisplayName.equalsIgnoreCase(TopDamagerDropString)) {
            KingSlayer.config.set("slayer." + slayer_ID + ".drops." + CurrentDropID + ".dropPosition", 1);
            KingSlayer.plugin.saveConfig();
        }

        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f,2f);
        SlayerDropEditorInventory.Inventory(player,slayer_ID);
        // The drop ID is cleared only here, after the choice is saved and the editor reopened;
        // leaving step 1 by its back arrow keeps the ID.
        DropInstance_ID.remove(player.getUniqueId());
    }

    /**
     * Set reward as command
     */
    private void setReward_Command(Player player) {
        // This key must match the constant compared in onChat. Closing the inventory first lets
        // the player type into chat.
        final String RewardAction_Chat_Command = "Command";
        player.closeInventory();
        settingRewardAction.put(player, RewardAction_Chat_Command);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,1f);
        player.sendTitle("§a§lCommand Required", "§7Type something in chat.");
        player.sendMessage("§7Following variable can be used:");
        player.sendMessage("§8- §7%player%");
    }
    /**
     * Maps each player to the name of the input they still owe ("Command", "Drop", "Chance",
     * "DropMessage", "Position" or "MinimumDamage"). An entry stays until finishProcess or
     * failedProcess removes it, and while it exists onChat takes over that player's chat. The key
     * is the Player object, not its UUID.
     */
    private final static Map<Player,String> settingRewardAction = new HashMap<>();

    /**
     * Set reward as item stack
     */
    private void setReward_ItemStack(Player player) {
        // "Drop" is handled only by onDrop. For this action onChat matches no branch but still
        // cancels any message the player sends.
        final String RewardAction_Drop_ItemStack = "Drop";
        player.closeInventory();
        settingRewardAction.put(player, RewardAction_Drop_ItemStack);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,1f);
        player.sendTitle("§a§lDrop Required", "§7Drop something.");
    }

    /**
     * Set reward chance
     */
    private void setReward_Chance(Player player) {
        // onChat only accepts whole numbers from 1 to 100 for this action.
        final String RewardAction_Chat_Chance = "Chance";
        player.closeInventory();
        settingRewardAction.put(player, RewardAction_Chat_Chance);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,1f);
        player.sendTitle("§a§lChance Required", "§8Type a number in chat.");
    }

    /**
     * Set drop message
     */
    private void setReward_DropMessage(Player player) {
        final String RewardAction_Chat_DropMessage = "DropMessage";
        player.closeInventory();
        settingRewardAction.put(player, RewardAction_Chat_DropMessage);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,1f);
        player.sendTitle("§a§lMessage Required", "§8Type something in chat.");
    }

    /**
     * Set drop position
     */
    private void setReward_Position(Player player) {
        // Reached only for drops whose display name contains "Top". onChat stores any whole number
        // typed.
        final String RewardAction_Chat_Position = "Position";
        player.closeInventory();
        settingRewardAction.put(player, RewardAction_Chat_Position);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,1f);
        player.sendTitle("§a§lPosition Required", "§8Type a number in chat.");
    }

    /**
     * Flips the stored boolean, treating a missing key as false, so the first toggle writes true.
     * It then rebuilds the editor so the change shows.
     */
    private void togglePlaySound(Player player) {
        int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(),-1);
        int dropID = DropInstance_ID.getOrDefault(player.getUniqueId(),-1);

        boolean playSound = KingSlayer.config.getBoolean("slayer." + slayerID + ".drops." + dropID + ".playSound",false);
        KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".playSound",!playSound);
        KingSlayer.plugin.saveConfig();

        SlayerDropEditorInventory.Inventory(player,slayerID);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP,1f,2f);
    }

    /**
     * Setting the drop's path to null removes the whole drop section, with all its keys. The
     * dropID passed in is the clicked slot number.
     */
    private void deleteDrop(Player player, int dropID) {
        int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), -1);

        KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID, null);
        KingSlayer.plugin.saveConfig();

        player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF,1f,2f);

        SlayerDropEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Per-slayer setting, not per-drop. A missing key counts as true, so the first toggle writes
     * false.
     */
    private void toggleDropStyle(Player player, int slayerId) {
        boolean dropStyle = KingSlayer.config.getBoolean("slayer." + slayerId + ".dropStyle",true);
        KingSlayer.config.set("slayer." + slayerId + ".dropStyle",!dropStyle);
        KingSlayer.plugin.saveConfig();
        SlayerDropEditorInventory.Inventory(player, slayerId);
    }

    /**
     * Starts a chat prompt. onChat stores the parsed value under the currently selected drop's
     * "minimumDamage" key.
     */
    private void configureMinimumDamage(Player player) {
        final String RewardAction_Chat_MinimumDamage = "MinimumDamage";
        player.closeInventory();
        settingRewardAction.put(player, RewardAction_Chat_MinimumDamage);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,1f);
        player.sendTitle("§a§lMinimum Damage", "§8Type a number in chat.");
    }

    /**
     * Per-slayer boolean that defaults to false when absent, so the first toggle writes true. The
     * editor is reopened so the new state shows.
     */
    private void toggleDropRequirement(Player player, int slayerId) {
        boolean dropRequirement = KingSlayer.config.getBoolean("slayer." + slayerId + ".dropRequirement", false);
        KingSlayer.config.set("slayer." + slayerId + ".dropRequirement", !dropRequirement);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING,1f,2f);
        SlayerDropEditorInventory.Inventory(player, slayerId);
    }

    /**
     * Display name of the back arrow on both wizard screens. The save methods compare clicked
     * names to it case-insensitively.
     */
    private final static String BackArrow = "§cBack";

    /**
     * Routes clicks by the open view's title. In the drop editor the item type or display name
     * selects the action. On the wizard screens the title's step digit selects the save method.
     * Both branches cancel the click so no GUI item can be taken out.
     */
    @EventHandler
    public void onClick (InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), -1);
        ItemStack clickedItem = event.getCurrentItem();
        // Empty slots and items without meta are ignored before any title check, so those clicks
        // are never cancelled here.
        if(clickedItem == null) return;
        if(clickedItem.getItemMeta() == null) return;

        if(event.getView().getTitle().equalsIgnoreCase(SlayerDropEditorInventory.SlayerDropEditorInventoryTitleString)) {

            // Arrow, beacon and diamond sword are matched by material, not by name, and each
            // returns before a drop slot is recorded.
            if(clickedItem.getType().equals(Material.ARROW)) {
                SlayerEditorInventory.Inventory(player,slayerID);
                return;
            }

            if(clickedItem.getType().equals(Material.BEACON)) {
                toggleDropStyle(player, slayerID);
                return;
            }

            if(clickedItem.getType().equals(Material.DIAMOND_SWORD)) {
                toggleDropRequirement(player, slayerID);
                return;
            }

            // Every other click in the editor records the clicked slot as the player's drop ID,
            // even on filler items. The chat and drop handlers read it later. For example, a click
            // on slot 7 makes later input write under "drops.7".
            DropInstance_ID.put(player.getUniqueId(),event.getSlot());
            // Names containing "Reward" are treated as existing drops, and the click type picks
            // the action. Left opens a command or item input, depending on "Command" in the name.
            // Right asks for a chance, and shift-left toggles the sound. Shift-right asks for a
            // message. The drop key asks for a position (top-damager names only). Control-drop
            // deletes the drop, and middle asks for minimum damage.
            if(clickedItem.getItemMeta().getDisplayName().contains("Reward")) {
                if(event.getClick().equals(ClickType.LEFT)) {
                    if(clickedItem.getItemMeta().getDisplayName().contains("Command")) {
                        setReward_Command(player);
                    } else setReward_ItemStack(player);
                }
                if(event.getClick().equals(ClickType.RIGHT)) {
                    setReward_Chance(player);
                }
                if(event.getClick().equals(ClickType.SHIFT_LEFT)) {
                    togglePlaySound(player);
                }
                if(event.getClick().equals(ClickType.SHIFT_RIGHT)) {
                    setReward_DropMessage(player);
                }
                if(event.getClick().equals(ClickType.DROP)) {
                    if(clickedItem.getItemMeta().getDisplayName().contains("Top"))setReward_Position(player);
                }
                if(event.getClick().equals(ClickType.CONTROL_DROP)) {
                    deleteDrop(player,event.getSlot());
                }

                if (event.getClick().equals(ClickType.MIDDLE)) {
                    configureMinimumDamage(player);
                }
            }
            // The create button records its own slot as the new drop ID and opens wizard step 1.
            // The wizard's writes then fill the config under that slot number.
            if(clickedItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerDropEditorInventory.CreateDropInstanceString)) {
                DropInstance_ID.put(player.getUniqueId(),event.getSlot());
                DropInstanceStep_1_Inventory(player);
            }
            event.setCancelled(true);
        }

        // Uses contains rather than equals because the title carries the step number after the
        // prefix.
        if(event.getView().getTitle().contains(DropInstance_InventoryString)) {
            if(event.getView().getTitle().contains("1"))SaveDropInstanceStep_1(player, clickedItem.getItemMeta().getDisplayName());
            if(event.getView().getTitle().contains("2"))SaveDropInstanceStep_2(player, clickedItem.getItemMeta().getDisplayName());
            event.setCancelled(true);
        }
    }

    /**
     * The slayer ID is read before the pending action is removed. The editor reopens 10 ticks
     * later (half a second at the normal 20 ticks per second), so the title shows first. It also
     * means the reopen runs on the server thread, not the chat event's thread.
     */
    private void finishProcess(Player player) {
        int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), -1);
        settingRewardAction.remove(player);
        player.sendTitle("§a§lSAVED!","§7...",3,10,3);
        player.playSound(player.getLocation(),Sound.ENTITY_PLAYER_LEVELUP,1f,2f);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            SlayerDropEditorInventory.Inventory(player,slayerID);
        }, 10);
    }
    /**
     * Clears the pending action like finishProcess, so a failed entry has to be restarted from the
     * editor.
     */
    private void failedProcess(Player player) {
        int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(), -1);
        settingRewardAction.remove(player);
        player.sendTitle("§c§lFAILED!","§7...",3,10,3);
        player.playSound(player.getLocation(),Sound.BLOCK_NOTE_BLOCK_PLING,1f,.5f);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            SlayerDropEditorInventory.Inventory(player,slayerID);
        }, 10);
    }

    /**
     * Serves every chat-based pending action.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if(settingRewardAction.containsKey(player)){
            int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(),-1);
            int dropID = DropInstance_ID.getOrDefault(player.getUniqueId(),-1);
            String rewardAction = settingRewardAction.get(player);

            final String RewardAction_Chat_MinimumDamage = "MinimumDamage";
            final String RewardAction_Command = "Command";
            final String RewardAction_Chat_Chance = "Chance";
            final String RewardAction_Chat_DropMessage = "DropMessage";
            final String RewardAction_Chat_Position = "Position";

            // First removes every section-sign code the player typed, then turns '&' codes into
            // colour codes. For example "&aHi" is stored as "§aHi". A number typed as "&a5"
            // becomes "§a5" and fails to parse.
            String Message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.",""));

            if(rewardAction.equalsIgnoreCase(RewardAction_Chat_MinimumDamage)) {
                try {
                    // Any int is accepted here, including zero and negatives. Text that is not a
                    // whole number goes to failedProcess.
                    int minimumDamage = Integer.parseInt(Message);
                    KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".minimumDamage", minimumDamage);
                    KingSlayer.plugin.saveConfig();
                    finishProcess(player);
                } catch (NumberFormatException exception) {
                    player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number. Try disabling your chat-plugin.");
                    failedProcess(player);
                }
            }

            if(rewardAction.equalsIgnoreCase(RewardAction_Command)) {

                // Stores the message as typed after colour handling. No check is made on its
                // contents.
                KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".commandForCommandDrop",Message);
                KingSlayer.plugin.saveConfig();
                finishProcess(player);
            }

            if(rewardAction.equalsIgnoreCase(RewardAction_Chat_Chance)) {
                try {
                    int dropChance = Integer.parseInt(Message);
                    // Allows only 1 to 100: 0 and 101 are refused, while 1 and 100 are stored.
                    if(dropChance <= 0 || dropChance >= 101) {
                        player.sendMessage(KingSlayer.Prefix + "§cThe minimum required is 1. The maximum allowed is 100.");
                        failedProcess(player);
                        // Cancelled here because the early return skips the cancel at the end of
                        // the method.
                        event.setCancelled(true);
                        return;
                    }
                    KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".dropChance", dropChance);
                    KingSlayer.plugin.saveConfig();
                    finishProcess(player);
                } catch (NumberFormatException exception) {
                    player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number. Try disabling your chat-plugin.");
                    failedProcess(player);
                }

            }

            if(rewardAction.equalsIgnoreCase(RewardAction_Chat_DropMessage)) {
                KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".dropMessage",Message);
                KingSlayer.plugin.saveConfig();
                finishProcess(player);
            }

            if(rewardAction.equalsIgnoreCase(RewardAction_Chat_Position)) {
                try {
                    int dropPosition = Integer.parseInt(Message);
                    // Overwrites the -1 or 1 that wizard step 2 stored, with whatever whole number
                    // was typed.
                    KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".dropPosition", dropPosition);
                    KingSlayer.plugin.saveConfig();
                    finishProcess(player);
                } catch (NumberFormatException exception) {
                    player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number. Try disabling your chat-plugin.");
                    failedProcess(player);
                }
            }

            // Cancelled for every pending player, whether the input succeeded or failed, so the
            // typed reply is never broadcast to chat.
            event.setCancelled(true);
        }
    }

    /**
     * Only handles the "Drop" action. It saves the dropped ItemStack as the reward and cancels the
     * drop, so the item stays with the player. For any other pending action, or none, the drop
     * goes ahead.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();

        if(settingRewardAction.containsKey(player)){
            int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(),-1);
            int dropID = DropInstance_ID.getOrDefault(player.getUniqueId(),-1);
            String rewardAction = settingRewardAction.get(player);

            final String RewardAction_Drop_ItemStack = "Drop";

            if(rewardAction.equalsIgnoreCase(RewardAction_Drop_ItemStack)) {
                KingSlayer.config.set("slayer." + slayerID + ".drops." + dropID + ".drop",event.getItemDrop().getItemStack());
                KingSlayer.plugin.saveConfig();
                finishProcess(player);
                event.setCancelled(true);
            }
        }
    }
}
