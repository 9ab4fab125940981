/*
 * Runs the in-game slayer editor. A click in the editor inventory either changes a setting in the
 * plugin config at once or closes the menu and marks the player as waiting for a chat answer. The
 * chat handlers check those marks, clean and parse the typed text, and check its range. Each
 * accepted answer is written under a "slayer.<id>." key, the config is saved, and the editor is
 * reopened a few ticks later through the Bukkit scheduler. The slayer being edited comes from
 * MainSlayerInventoryListener.getSlotMap, keyed by player UUID. It is either captured into a
 * prompt map at click time or read again when the answer arrives.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Inventorys.DeathAnimationInventory;
import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Inventorys.MainSlayerInventory;
import us.zenravio.kingslayer.Inventorys.PostSlayerAbilityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerDropEditorInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Inventorys.SlayerMountingInventory;
import us.zenravio.kingslayer.Inventorys.SlayerParticleTrailInventory;
import us.zenravio.kingslayer.Inventorys.SlayerPassiveAbilityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * All pending-prompt state lives in instance fields, so the click that opens a prompt and the chat
 * event that answers it must reach this same listener instance.
 */
public class SlayerEditorInventoryListener implements Listener {

    /**
     * Players waiting to type an automatic spawn interval. This list and the other plain lists
     * down to setDamage store no slayer ID. Their chat handlers read the current ID from
     * getSlotMap when the answer arrives.
     */
    private final List<Player> setupAutoIntervals = new ArrayList<>();
    private final List<Player> setupPassiveIntervals = new ArrayList<>();
    private final List<Player> setupCustomSkullValue = new ArrayList<>();
    private final List<Player> setupSlayerDropChance = new ArrayList<>();
    private final List<Player> setupSpawnMessage = new ArrayList<>();
    private final List<Player> setupDropMessage = new ArrayList<>();
    private final List<Player> setupLifespan = new ArrayList<>();
    private final List<Player> setupSlayerDropAmount = new ArrayList<>();
    private final List<Player> setHealth = new ArrayList<>();
    private final List<Player> setName = new ArrayList<>();
    private final List<Player> setDamage = new ArrayList<>();
    /**
     * Players waiting for a death title, mapped to the slayer ID taken at click time. The entry
     * stays while both title lines are collected and is removed only after the second one.
     */
    private final Map<Player, Integer> setTitle = new HashMap<>();
    /**
     * This map and the Integer maps below it keep the slayer ID from the moment the prompt was
     * opened. The answer is saved to that slayer even if getSlotMap has changed since.
     */
    private final Map<Player, Integer> setBossFormat = new HashMap<>();
    private final Map<Player, Integer> setPAAFormat = new HashMap<>();
    private final Map<Player, Integer> setRandomAutomaticSpawnRadius = new HashMap<>();
    private final Map<Player, Integer> setAbilityFormat = new HashMap<>();
    private final Map<Player, Integer> setTopDamagerAmount = new HashMap<>();
    private final Map<Player, Integer> setSkinValue = new HashMap<>();
    private final Map<Player, Integer> setSkinSignature = new HashMap<>();
    /**
     * The value here is the command slot 1, 2 or 3, not a slayer ID. The slayer ID for the same
     * prompt is kept in playerSlayerSlot.
     */
    private final Map<Player, Integer> setCommandExecution = new HashMap<>();
    /**
     * Slayer ID for a pending command prompt, read when the command text arrives in
     * handlePromptAnswers.
     */
    private final Map<Player, Integer> playerSlayerSlot = new HashMap<>();
    private final Map<Player, Integer> setDespawnRange = new HashMap<>();
    /**
     * Holds the kind chosen by the click: "Defeat", "Time" or "Command". It becomes the suffix of
     * the config key despawnMessage_<kind>, while the slayer ID is read from getSlotMap when the
     * answer arrives.
     */
    private final Map<Player, String> setDisappearanceMessage = new HashMap<>();

    /**
     * Inverts allowedToLeaveFight and saves. A missing key reads as false, so the first call on a
     * new slayer stores true. The method does not reopen the editor; the click handler does that
     * itself.
     */
    public void ToggleLeaveFight(int slayerID) {
        final boolean oldValue = KingSlayer.config.getBoolean("slayer." + slayerID + ".allowedToLeaveFight", false);
        KingSlayer.config.set("slayer." + slayerID + ".allowedToLeaveFight", !oldValue);
        KingSlayer.plugin.saveConfig();
    }

    /**
     * Saves the player's current world name and x, y, z as the fixed automatic spawn point, as
     * four separate keys. setupRandomAutomaticSpawnRadius writes the same four keys to serve as
     * the centre of a random spawn.
     */
    public void setAutomaticSpawnLocation(Player player, int slayerID) {
        final String world = player.getWorld().getName();
        final double x = player.getLocation().getX();
        final double y = player.getLocation().getY();
        final double z = player.getLocation().getZ();
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnWorld", world);
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnX", x);
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnY", y);
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnZ", z);
        KingSlayer.plugin.saveConfig();
    }

    /**
     * The inventory is closed first so the player can type, and the mark added last is what lets
     * handleAutoSpawnIntervals pick up the next chat line. That handler accepts 1 to 70000.
     */
    public void setupAutomaticSpawnIntervals(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lINTERVALS!", "§7type a number in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupAutoIntervals.add(player);
    }

    /**
     * The answer is handled by handlePassiveIntervals, which accepts 1 to 500 and stores
     * passiveAbilityIntervals for the slayer selected at answer time.
     */
    public void setupPassiveIntervals(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lINTERVALS!", "§7type a number in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupPassiveIntervals.add(player);
    }

    /**
     * Steps the death style through a fixed cycle: KingStyle to Default, Default to Vanilla, and
     * any other value, Vanilla included, back to KingStyle. A missing key reads as KingStyle, so
     * the first click on a new slayer stores Default. The comparison ignores case.
     */
    private void toggleDeathStyle(Player player, int slayerID) {
        final String value = KingSlayer.config.getString("slayer." + slayerID + ".deathStyle", SlayerEditorInventory.DeathStyleKingStyle);
        if (value.equalsIgnoreCase(SlayerEditorInventory.DeathStyleKingStyle)) {
            KingSlayer.config.set("slayer." + slayerID + ".deathStyle", SlayerEditorInventory.DeathStyleDefault);
            KingSlayer.plugin.saveConfig();
        } else if (value.equalsIgnoreCase(SlayerEditorInventory.DeathStyleDefault)) {
            KingSlayer.config.set("slayer." + slayerID + ".deathStyle", SlayerEditorInventory.DeathStyleVanilla);
            KingSlayer.plugin.saveConfig();
        } else {
            KingSlayer.config.set("slayer." + slayerID + ".deathStyle", SlayerEditorInventory.DeathStyleKingStyle);
            KingSlayer.plugin.saveConfig();
        }
        // The pitch is randomised on each toggle. The editor is reopened for the same slayer after
        // the new style has been saved.
        player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f, KingSlayer.random.nextFloat() + 1.4f);
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Acts only while the death style is Default. In that case the player's current position is
     * saved as the default death-style location. With any other style a right-click does nothing:
     * no sound, nothing saved and no reopen.
     */
    private void toggleDeathDefaultLocation(Player player, int slayerID) {
        final String  value = KingSlayer.config.getString("slayer." + slayerID + ".deathStyle", SlayerEditorInventory.DeathStyleKingStyle);
        if (value.equalsIgnoreCase(SlayerEditorInventory.DeathStyleDefault)) {
            final String world = player.getLocation().getWorld().getName();
            final double x = player.getLocation().getX();
            final double y = player.getLocation().getY();
            final double z = player.getLocation().getZ();
            KingSlayer.config.set("slayer." + slayerID + ".defaultDeathStyleWorld", world);
            KingSlayer.config.set("slayer." + slayerID + ".defaultDeathStyleX", x);
            KingSlayer.config.set("slayer." + slayerID + ".defaultDeathStyleY", y);
            KingSlayer.config.set("slayer." + slayerID + ".defaultDeathStyleZ", z);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
            SlayerEditorInventory.Inventory(player, slayerID);
        }
    }

    /**
     * The pasted text is handled by the AsyncPlayerChatEvent overload of handleCustomSkullValue,
     * which stores it without colour-code translation.
     */
    private void handleCustomSkullValue(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lVALUE!", "§7paste the value of the skull in chat");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupCustomSkullValue.add(player);
    }

    /**
     * Setting a key to null removes it from a Bukkit configuration, so the skull value is dropped
     * entirely and the provided flag is set back to false.
     */
    private void clearCustomSkullValue(Player player,int slayerID){
        KingSlayer.config.set("slayer."+slayerID+".customSkullValue",null);
        KingSlayer.config.set("slayer."+slayerID+".customSkullProvided",false);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(),Sound.ENTITY_BAT_TAKEOFF,1f,0.5f);
        SlayerEditorInventory.Inventory(player,slayerID);
    }

    /**
     * After the title, the chat lists the placeholders the spawn message may contain. The answer
     * goes to handleSpawnMessageEvent, which rejects "None" and texts over 150 characters.
     */
    private void handleSpawnMessage(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lSPAWN MESSAGE", "§7type a message in chat");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupSpawnMessage.add(player);
        player.sendMessage(KingSlayer.Prefix + "§7Following variable are available:");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%x%");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%y%");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%z%");
    }

    /**
     * Inverts statusSpawnMessage, which reads as false when unset, and reopens the editor without
     * a sound.
     */
    private void handleSpawnMessageStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".statusSpawnMessage", false);
        KingSlayer.config.set("slayer." + slayerID + ".statusSpawnMessage", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The answer goes to handleDropMessageEvent, which applies the same "None" and 150-character
     * rules as the spawn message.
     */
    private void handleDropMessage(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lDROP MESSAGE", "§7type a message in chat");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupDropMessage.add(player);
    }

    /**
     * Inverts statusDropMessage, which reads as false when unset.
     */
    private void handleDropMessageStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".statusDropMessage", false);
        KingSlayer.config.set("slayer." + slayerID + ".statusDropMessage", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Inverts statusAutomaticSpawn, which reads as false when unset. The DROP-click branches in
     * onClick call this and then KingSlayer.spawnAutomaticBossAlone for the same slayer.
     */
    private void handleAutomaticSpawnStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".statusAutomaticSpawn", false);
        KingSlayer.config.set("slayer." + slayerID + ".statusAutomaticSpawn", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Unlike most toggles here, the default is true, so the first click on an unset key stores
     * false.
     */
    private void handleActionBarInfoStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".statusActionBarInfo", true);
        KingSlayer.config.set("slayer." + slayerID + ".statusActionBarInfo", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The answer goes to handleLifespan(AsyncPlayerChatEvent), which accepts 1 to 60.
     */
    private void handleLifespan(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lLIFESPAN", "§7type a number in chat");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupLifespan.add(player);
    }

    /**
     * Stores 61, one past the 1 to 60 range the chat prompt accepts, so this value can only come
     * from this reset and never from a typed answer.
     */
    private void handleClearLifespan(Player player, int slayerID) {
        KingSlayer.config.set("slayer." + slayerID + ".slayerLifespan", 61);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The answer goes to handleDropAmountEvent, which accepts 1 to 64.
     */
    private void handleDropAmount(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lAMOUNT", "§7type a number in chat");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setupSlayerDropAmount.add(player);
    }

    /**
     * The answer is handled in handlePromptAnswers, which requires a health of at least 10.
     */
    private void handleHealth(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lHEALTH", "§7type a number in chat");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setHealth.add(player);
    }

    /**
     * Inverts endSong, which reads as false when unset, and plays a low-pitched click before
     * reopening the editor.
     */
    private void handleEndSongStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".endSong", false);
        KingSlayer.config.set("slayer." + slayerID + ".endSong", !value);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.BLOCK_COMPARATOR_CLICK, 1f, 0.1f);
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The typed name is colour-translated and saved as the slayer's name in handlePromptAnswers,
     * with no length check.
     */
    private void handleNameProcess(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lNAME", "§7Type a name in chat.");
        setName.add(player);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
    }

    /**
     * The answer is handled in handlePromptAnswers, which requires damage of at least 1.
     */
    private void handleDamageProcess(Player player) {
        player.closeInventory();
        player.sendTitle("§a§lDAMAGE", "§7Type a number in chat.");
        setDamage.add(player);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
    }

    /**
     * The language is stored once, under slayer.0, whatever slayer is being edited; slayerID only
     * decides which editor is reopened. The cycle runs English to Spanish to Chinese and back to
     * English. If the stored value matches none of the three, nothing is changed and the editor is
     * not reopened.
     */
    private void changeLanguage(Player player, int slayerID) {
        final String value = KingSlayer.config.getString("slayer.0.language", KingSlayer.LANGUAGE_ENGLISH);
        if (value.equalsIgnoreCase(KingSlayer.LANGUAGE_ENGLISH)) {
            KingSlayer.config.set("slayer.0.language", KingSlayer.LANGUAGE_SPANISH);
            KingSlayer.plugin.saveConfig();
            SlayerEditorInventory.Inventory(player, slayerID);
            return;
        }
        if (value.equalsIgnoreCase(KingSlayer.LANGUAGE_SPANISH)) {
            KingSlayer.config.set("slayer.0.language", KingSlayer.LANGUAGE_CHINESE);
            KingSlayer.plugin.saveConfig();
            SlayerEditorInventory.Inventory(player, slayerID);
            return;
        }
        if (value.equalsIgnoreCase(KingSlayer.LANGUAGE_CHINESE)) {
            KingSlayer.config.set("slayer.0.language", KingSlayer.LANGUAGE_ENGLISH);
            KingSlayer.plugin.saveConfig();
            SlayerEditorInventory.Inventory(player, slayerID);
        }
    }

    /**
     * Reads and writes the top-level key KingSlayer.CustomTP rather than a per-slayer key, so the
     * toggle affects all slayers. An unset key reads as true.
     */
    private void toggleCustomPull(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("KingSlayer.CustomTP", true);
        KingSlayer.config.set("KingSlayer.CustomTP", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Inverts onlyAutomaticSpawnWhenPlayerNearby, which reads as false when unset.
     */
    private void toggleOnlySpawnNearby(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".onlyAutomaticSpawnWhenPlayerNearby", false);
        KingSlayer.config.set("slayer." + slayerID + ".onlyAutomaticSpawnWhenPlayerNearby", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Inverts armorGlintStatus, which reads as false when unset.
     */
    private void toggleArmorGlint(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".armorGlintStatus", false);
        KingSlayer.config.set("slayer." + slayerID + ".armorGlintStatus", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Starts a two-step prompt. The first chat line becomes deathTitle1 and the second becomes
     * deathTitle2, tracked through secondTitleLineDeath. The title fades in over 10 ticks, stays
     * 40 and fades out over 10.
     */
    private void setDeathTitle(Player player, int slayerID) {
        player.closeInventory();
        player.sendTitle("§a§lTitle Required!", "§7Type something in chat.", 10, 40, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setTitle.put(player, slayerID);
        player.sendMessage(KingSlayer.Prefix + "§7Following variables can be used:");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%empty%");
    }

    /**
     * Inverts bossBarStatus, which reads as false when unset.
     */
    private void toggleBossBarStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".bossBarStatus", false);
        KingSlayer.config.set("slayer." + slayerID + ".bossBarStatus", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Lists the placeholders the boss bar format may use, then records the slayer ID. The answer
     * is saved as bossBarFormat.
     */
    private void setBossBarFormatVoid(Player player, int slayerID) {
        player.closeInventory();
        player.sendTitle("§a§lFormat Required", "§7Type something in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        player.sendMessage(KingSlayer.Prefix + "§7Following variables can be used:");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%name%");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%health%");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%maxhealth%");
        setBossFormat.put(player, slayerID);
    }

    /**
     * Inverts PAAStatus, which reads as true when unset.
     */
    private void togglePAAStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".PAAStatus", true);
        KingSlayer.config.set("slayer." + slayerID + ".PAAStatus", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The answer is saved as PAAFormat for the slayer recorded here. The only placeholder offered
     * is %passive-ability%.
     */
    private void setPAAFormatVoid(Player player, int slayerID) {
        player.closeInventory();
        player.sendTitle("§a§lFormat Required", "§7Type something in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        player.sendMessage(KingSlayer.Prefix + "§7Following variables can be used:");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%passive-ability%");
        setPAAFormat.put(player, slayerID);
    }

    /**
     * Inverts staticOrRandomAutomaticSpawning. false means a fixed spawn point and true means a
     * random spawn around a centre. onClick reads this flag to choose what a right-click does on
     * the automatic spawn item.
     */
    private void toggleAutomaticSpawnRandomOrStatic(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".staticOrRandomAutomaticSpawning", false);
        KingSlayer.config.set("slayer." + slayerID + ".staticOrRandomAutomaticSpawning", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Saves the player's position as the spawn centre before asking for a radius. The location is
     * stored even if the player later types something that is not a number.
     */
    private void setupRandomAutomaticSpawnRadius(Player player, int slayerID) {
        player.closeInventory();
        //we require the location as well.
        final String world = player.getWorld().getName();
        final double x = player.getLocation().getX();
        final double y = player.getLocation().getY();
        final double z = player.getLocation().getZ();
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnWorld", world);
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnX", x);
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnY", y);
        KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnZ", z);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
        // The level-up sound confirms the saved location, and the pling that follows signals the
        // radius prompt. The answer is saved as randomAutomaticSpawnRadius with no range check.
        player.sendTitle("§a§lRadius Required", "§7type a number in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setRandomAutomaticSpawnRadius.put(player, slayerID);
    }

    /**
     * Inverts AbilityStatus, which reads as true when unset.
     */
    private void toggleAbilityStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".AbilityStatus", true);
        KingSlayer.config.set("slayer." + slayerID + ".AbilityStatus", !value);
        KingSlayer.plugin.saveConfig();
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The answer is saved as AbilityFormat after colour translation, for the slayer recorded here.
     */
    private void setAbilityVoid(Player player, int slayerID) {
        player.closeInventory();
        player.sendTitle("§a§lFormat Required", "§7Type something in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setAbilityFormat.put(player, slayerID);
    }

    /**
     * The answer must parse to an integer of at least 1 and is saved as maximumDisplayedDamagers.
     */
    private void setTopDamagerAmount(Player player, int slayerID) {
        player.closeInventory();
        player.sendTitle("§a§lNumber Required", "§7Type a number in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        setTopDamagerAmount.put(player, slayerID);
    }

    /**
     * Inverts endOverviewStatus, which reads as true when unset, and plays a high-pitched level-up
     * sound.
     */
    private void toggleEndOverviewStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".endOverviewStatus", true);
        KingSlayer.config.set("slayer." + slayerID + ".endOverviewStatus", !value);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Any whatConfigure other than "value", in any case, is treated as a signature prompt. Each
     * choice records the slayer in its own map, so the value and the signature are asked for and
     * saved separately.
     */
    private void prepareSkinSetup(Player player, int slayerID, String whatConfigure) {
        if (whatConfigure.equalsIgnoreCase("value")) {
            player.closeInventory();
            player.sendTitle("§a§lValue Required", "§7Type a value in chat.", 10, 30, 10);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
            setSkinValue.put(player, slayerID);
        } else {
            player.closeInventory();
            player.sendTitle("§a§lSignature Required", "§7Type a signature in chat.", 10, 30, 10);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
            setSkinSignature.put(player, slayerID);
        }
    }

    /**
     * Steps walkSpeed by one within 1 to 10; the default is 3. Example: a stored 3 becomes 4 on
     * "increase". At the edge, 10 on increase or 1 on decrease, only a randomly pitched pling
     * plays, nothing is saved and the editor is not reopened. Any word other than "increase" is
     * treated as a decrease.
     */
    private void increaseOrDecreaseWalkSpeed(Player player, int slayerID, String whatHappen) {
        // The bounds check uses exact equality. A stored value outside 1 to 10, such as 12, is not
        // stopped by either edge check and still moves by one.
        final int value = KingSlayer.config.getInt("slayer." + slayerID + ".walkSpeed", 3);

        if (whatHappen.equalsIgnoreCase("increase")) {
            if (value == 10) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.6f, KingSlayer.random.nextFloat());
                return;
            }
            KingSlayer.config.set("slayer." + slayerID + ".walkSpeed", (value + 1));
            KingSlayer.plugin.saveConfig();
        } else {
            if (value == 1) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.6f, KingSlayer.random.nextFloat());
                return;
            }
            KingSlayer.config.set("slayer." + slayerID + ".walkSpeed", (value - 1));
            KingSlayer.plugin.saveConfig();
        }
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * whatCommand picks which of command1, command2 or command3 will receive the typed text. Any
     * other string leaves setCommandExecution without a new entry, so no answer would be taken for
     * it. The slayer ID is recorded before the slot.
     */
    private void prepareCommandExecution(Player player, int slayerID, String whatCommand) {
        playerSlayerSlot.put(player, slayerID);
        if (whatCommand.equalsIgnoreCase("1")) {
            setCommandExecution.put(player, 1);
        }
        if (whatCommand.equalsIgnoreCase("2")) {
            setCommandExecution.put(player, 2);
        }
        if (whatCommand.equalsIgnoreCase("3")) {
            setCommandExecution.put(player, 3);
        }
        player.closeInventory();
        player.sendTitle("§a§lCommand Required", "§7Type something in chat.", 10, 30, 10);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        player.sendMessage(KingSlayer.Prefix + "§7Following variables can be used:");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%all-nearby-players%");
    }

    /**
     * Inverts despawnStatus, which reads as false when unset.
     */
    private void toggleDespawnStatus(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".despawnStatus", false);
        KingSlayer.config.set("slayer." + slayerID + ".despawnStatus", !value);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * The answer must parse to an integer and is saved as despawnRange. Typing "cancel" ends the
     * prompt without saving.
     */
    private void prepareDespawnRange(Player player, int slayerID) {
        player.closeInventory();
        player.sendTitle("§a§lRange Required", "§7Type a number in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
        setDespawnRange.put(player, slayerID);
    }

    /**
     * Inverts allowedLeaveFightAnimation, which reads as true when unset. It is reached by
     * right-clicking the leave-fight item.
     */
    private void toggleLeaveAnimation(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".allowedLeaveFightAnimation", true);
        KingSlayer.config.set("slayer." + slayerID + ".allowedLeaveFightAnimation", !value);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Inverts farAwayAnimation, which reads as true when unset.
     */
    private void toggleFarAway(Player player, int slayerID) {
        final boolean value = KingSlayer.config.getBoolean("slayer." + slayerID + ".farAwayAnimation", true);
        KingSlayer.config.set("slayer." + slayerID + ".farAwayAnimation", !value);
        KingSlayer.plugin.saveConfig();
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
        SlayerEditorInventory.Inventory(player, slayerID);
    }

    /**
     * Records only the message kind. The slayer the message is saved for is read from getSlotMap
     * when the answer arrives, falling back to slayer 1 if the player has no entry.
     */
    private void configureDisappearanceMessage(Player player, String whatSet) {
        player.closeInventory();
        player.sendTitle("§a§lTitle Required", "§7Type something in chat.");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        player.sendMessage(KingSlayer.Prefix + "§7Following variables can be used:");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%boss-name%");
        player.sendMessage(KingSlayer.Prefix + "§8- §7%empty%");
        setDisappearanceMessage.put(player, whatSet);
    }

    /**
     * Cycles visualEffect from Default to On_Fire to Glowing and back to Default, comparing
     * case-insensitively. A missing key reads as Default, so the first click stores On_Fire. A
     * stored value matching none of the three is left unchanged, with no sound and no reopen.
     */
    private void switchVisualEffect(Player player, int slayerID) {
        final String def = "Default";
        final String onFire = "On_Fire";
        final String glowing = "Glowing";
        final String value = KingSlayer.config.getString("slayer." + slayerID + ".visualEffect", def);
        if (value.equalsIgnoreCase(def)) {
            KingSlayer.config.set("slayer." + slayerID + ".visualEffect", onFire);
            KingSlayer.plugin.saveConfig();
            SlayerEditorInventory.Inventory(player, slayerID);
            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1f, 2f);
            return;
        }
        if (value.equalsIgnoreCase(onFire)) {
            KingSlayer.config.set("slayer." + slayerID + ".visualEffect", glowing);
            KingSlayer.plugin.saveConfig();
            SlayerEditorInventory.Inventory(player, slayerID);
            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1f, 2f);
            return;
        }
        if (value.equalsIgnoreCase(glowing)) {
            KingSlayer.config.set("slayer." + slayerID + ".visualEffect", def);
            KingSlayer.plugin.saveConfig();
            SlayerEditorInventory.Inventory(player, slayerID);
            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1f, 2f);
        }
    }

    /**
     * Handles clicks only for players who have a slayer selected in getSlotMap and are looking at
     * a view titled like the editor. Each item is recognised by its display name against the
     * constants in SlayerEditorInventory. The checks are separate ifs, not else-ifs, so every one
     * is tested on each click.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The cast assumes the clicker is always a Player.
        Player player = (Player) event.getWhoClicked();
        if (MainSlayerInventoryListener.getSlotMap.containsKey(player.getUniqueId())) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            if (event.getView().getTitle().equalsIgnoreCase(SlayerEditorInventory.SlayerEditorInventoryTitle)) {
                // Cancelling stops the player from taking or moving the editor's icons.
                event.setCancelled(true);
                ItemStack currentItem = event.getCurrentItem();
                // Clicks on empty slots, or on items without meta, end here before any sound
                // plays, because the name checks below need getItemMeta().
                if (currentItem == null) return;
                if (currentItem.getItemMeta() == null) return;
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, KingSlayer.random.nextFloat() + 1.8f);
                // The back arrow is recognised by material rather than name. The method keeps
                // going after opening the main menu, so the name checks below still run for the
                // arrow.
                if (currentItem.getType().equals(Material.ARROW)) {
                    MainSlayerInventory.Inventory(player);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.AllowedToLeaveFightString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        player.playSound(player.getLocation(), Sound.ENTITY_AXOLOTL_SPLASH, 1f, KingSlayer.random.nextFloat());
                        ToggleLeaveFight(slayerID);
                        SlayerEditorInventory.Inventory(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        toggleLeaveAnimation(player, slayerID);
                    }
                }
                // Left-click switches between static and random spawning in either mode. The other
                // click types depend on the mode read just before the toggle. Right-click sets a
                // fixed point in static mode, or a centre plus a radius prompt in random mode.
                // Shift-left asks for the interval, shift-right toggles the nearby-player rule and
                // the drop key toggles automatic spawning.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.AutomaticSpawnString)) {
                    // randomOrStatic is read before a left-click could flip it. Left-click is not
                    // used inside either branch, so the flip does not change which branch runs for
                    // this click.
                    final boolean randomOrStatic = KingSlayer.config.getBoolean("slayer." + slayerID + ".staticOrRandomAutomaticSpawning", false);
                    if (event.getClick().equals(ClickType.LEFT)) {
                        toggleAutomaticSpawnRandomOrStatic(player, slayerID);
                    }
                    if (randomOrStatic == false) { //STATIC!
                        if (event.getClick().equals(ClickType.RIGHT)) {
                            setAutomaticSpawnLocation(player, slayerID);
                            SlayerEditorInventory.Inventory(player, slayerID);
                        }
                        if (event.getClick().equals(ClickType.SHIFT_LEFT)) {
                            setupAutomaticSpawnIntervals(player);
                        }
                        if (event.getClick().equals(ClickType.SHIFT_RIGHT)) {
                            toggleOnlySpawnNearby(player, slayerID);
                        }
                        if (event.getClick().equals(ClickType.DROP)) {
                            handleAutomaticSpawnStatus(player, slayerID);
                            KingSlayer.spawnAutomaticBossAlone(slayerID);
                        }
                    } else {
                        if (event.getClick().equals(ClickType.RIGHT)) {
                            setupRandomAutomaticSpawnRadius(player, slayerID);
                        }
                        if (event.getClick().equals(ClickType.SHIFT_LEFT)) {
                            setupAutomaticSpawnIntervals(player);
                        }
                        if (event.getClick().equals(ClickType.SHIFT_RIGHT)) {
                            toggleOnlySpawnNearby(player, slayerID);
                        }
                        if (event.getClick().equals(ClickType.DROP)) {
                            handleAutomaticSpawnStatus(player, slayerID);
                            KingSlayer.spawnAutomaticBossAlone(slayerID);
                        }
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.KitOptionString)) {
                    KitInventory.Inventory(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.PassiveAbilityString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        SlayerPassiveAbilityInventory.Inventory(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        setupPassiveIntervals(player);
                    }
                }
                // The death style item only reacts for players who lack the "kingproductions"
                // metadata; for those who have it, both clicks are ignored.
                if (!player.hasMetadata("kingproductions")) {
                    if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DeathStyleString)) {
                        if (event.getClick().equals(ClickType.LEFT)) {
                            toggleDeathStyle(player, slayerID);
                        }
                        if (event.getClick().equals(ClickType.RIGHT)) {
                            toggleDeathDefaultLocation(player, slayerID);
                        }
                    }
                }
                // A shift-click clears the stored skull value. A plain left-click opens the paste
                // prompt. A plain right-click matches neither check and does nothing.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.CustomSkullString)) {
                    if (event.getClick().isShiftClick()) {
                        clearCustomSkullValue(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.LEFT)) {
                        handleCustomSkullValue(player);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.ParticleTrailString)) {
                    SlayerParticleTrailInventory.Inventory(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.SlayerDropEditorString)) {
                    SlayerDropEditorInventory.Inventory(player, slayerID);
                }
                // Left-click asks for a new spawn message and any shift-click toggles whether it
                // is broadcast. The drop message item below follows the same pattern.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.BroadcastSpawnMessageString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        handleSpawnMessage(player);
                    }
                    if (event.getClick().isShiftClick()) {
                        handleSpawnMessageStatus(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DropMessageString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        handleDropMessage(player);
                    }
                    if (event.getClick().isShiftClick()) {
                        handleDropMessageStatus(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.ActionBarInfoString)) {
                    if (event.getClick().isShiftClick()) {
                        handleActionBarInfoStatus(player, slayerID);
                    }
                }
                // Left-click asks for a lifespan from 1 to 60. A shift-click resets it to 61.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.SlayerLifespanString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        handleLifespan(player);
                    }
                    if (event.getClick().isShiftClick()) {
                        handleClearLifespan(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.SlayerDropAmountString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        handleDropAmount(player);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.SlayerAbilitiesString)) {
                    PostSlayerAbilityInventory.Inventory(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DeathAnimationString)) {
                    DeathAnimationInventory.Inventory(player, slayerID);
                }
                // The health, end song, name, language, damage, custom pull, armor glint and death
                // title items react to any click type, not just left or right.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.HealthString)) {
                    handleHealth(player);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.PlayEndSongString)) {
                    handleEndSongStatus(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.ChangeNameString)) {
                    handleNameProcess(player);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.LanguageString)) {
                    changeLanguage(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DamageString)) {
                    handleDamageProcess(player);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.CustomPullString)) {
                    toggleCustomPull(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.ArmorGlintString)) {
                    toggleArmorGlint(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DeathTitleString)) {
                    setDeathTitle(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.BossBarString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        setBossBarFormatVoid(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        toggleBossBarStatus(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.PassiveAbilityAnnouncementString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        setPAAFormatVoid(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        togglePAAStatus(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.AbilityAnnounementString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        setAbilityVoid(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        toggleAbilityStatus(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.EndOverviewString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        setTopDamagerAmount(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        toggleEndOverviewStatus(player, slayerID);
                    }
                }
                // Left raises and right lowers the walk speed by one, within 1 to 10.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.WalkSpeedString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        increaseOrDecreaseWalkSpeed(player, slayerID, "increase");
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        increaseOrDecreaseWalkSpeed(player, slayerID, "decrease");
                    }
                }
                // Left, right and shift-left open a prompt for command slot 1, 2 and 3.
                // Shift-right resets all three slots to "None" at once without a prompt.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.CommandExecution)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        prepareCommandExecution(player, slayerID, "1");
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        prepareCommandExecution(player, slayerID, "2");
                    }
                    if (event.getClick().equals(ClickType.SHIFT_LEFT)) {
                        prepareCommandExecution(player, slayerID, "3");
                    }
                    if (event.getClick().equals(ClickType.SHIFT_RIGHT)) {
                        KingSlayer.config.set("slayer." + slayerID + ".command1", "None");
                        KingSlayer.config.set("slayer." + slayerID + ".command2", "None");
                        KingSlayer.config.set("slayer." + slayerID + ".command3", "None");
                        KingSlayer.plugin.saveConfig();
                        player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f, 2f);
                        SlayerEditorInventory.Inventory(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DespawnBehaviorString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        prepareDespawnRange(player, slayerID);
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        toggleDespawnStatus(player, slayerID);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.FarAwayString)) {
                    toggleFarAway(player, slayerID);
                }
                // The click picks which disappearance message to edit: left for "Defeat" and right
                // for "Time". A shift-click is checked last and overrides either with "Command".
                // Any other click leaves kind empty, and no prompt opens.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.DisappearanceMessagesString)) {
                    String kind = "";
                    if (event.getClick().equals(ClickType.LEFT)) {
                        kind = "Defeat";
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        kind = "Time";
                    }
                    if (event.getClick().isShiftClick()) {
                        kind = "Command";
                    }
                    if (!kind.equalsIgnoreCase("")) {
                        configureDisappearanceMessage(player, kind);
                    }
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.SlayerMountingString)) {
                    SlayerMountingInventory.Inventory(player, slayerID);
                }
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.VisualEffectString)) {
                    switchVisualEffect(player, slayerID);
                }
                // Left asks for the skin value and right for the skin signature, which are saved
                // as separate keys.
                if (currentItem.getItemMeta().getDisplayName().equalsIgnoreCase(SlayerEditorInventory.NPCSkinString)) {
                    if (event.getClick().equals(ClickType.LEFT)) {
                        prepareSkinSetup(player, slayerID, "value");
                    }
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        prepareSkinSetup(player, slayerID, "signature");
                    }
                }
            }
        }
    }

    /**
     * Static, so the set is shared by every instance of this listener. It holds players whose
     * first death title line is already saved, so their next line is taken as the second.
     */
    private static final Set<Player> secondTitleLineDeath = new HashSet<>();

    /**
     * Answers the prompts whose state is held in the maps plus the health, damage and name lists.
     * Each pending prompt is checked in turn, independently, so a player waiting on several would
     * have the same line applied to each. Cancelling the event keeps the answer out of public
     * chat. The editor is reopened through runTaskLater, after a delay counted in server ticks.
     */
    @EventHandler
    public void handlePromptAnswers(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if(setDisappearanceMessage.containsKey(player)){
            event.setCancelled(true);
            final int slayerID = MainSlayerInventoryListener.getSlotMap.getOrDefault(player.getUniqueId(),1);
            final String whichKind = setDisappearanceMessage.get(player);
            // Colour cleanup used by the text prompts. Typed section-sign codes are stripped
            // first, then ampersand codes are converted. Example: "&aHi§lX" loses "§l" and becomes
            // "&aHiX", which is stored as "§aHiX".
            final String message = ChatColor.translateAlternateColorCodes('&',event.getMessage().replaceAll("§.",""));
            // The key is built from the recorded kind. Example: kind "Time" for slayer 2 is saved
            // under slayer.2.despawnMessage_Time.
            KingSlayer.config.set("slayer."+slayerID+".despawnMessage_"+whichKind,message);
            KingSlayer.plugin.saveConfig();
            player.sendTitle("§a§lSAVED!","§7...",10,20,10);
            player.playSound(player.getLocation(),Sound.BLOCK_NOTE_BLOCK_PLING,1f,2f);
            setDisappearanceMessage.remove(player);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> SlayerEditorInventory.Inventory(player,slayerID),10L);
        }
        if(setDespawnRange.containsKey(player)){
            event.setCancelled(true);
            final int slayerID = setDespawnRange.get(player);
            final String message = ChatColor.translateAlternateColorCodes('&',event.getMessage().replaceAll("§.",""));
            // "cancel", in any case, ends the prompt without saving and reopens the editor after
            // just 1 tick.
            if(message.equalsIgnoreCase("cancel")){
                setDespawnRange.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> SlayerEditorInventory.Inventory(player,slayerID),1L);
                return;
            }
            // The text is colour-translated before parsing, so typed colour codes make it fail to
            // parse. A failed parse keeps the prompt open, so the player can simply type another
            // number. No range is enforced: zero or a negative number is stored as typed.
            try{
                final int range = Integer.parseInt(message);
                KingSlayer.config.set("slayer."+slayerID+".despawnRange",range);
                KingSlayer.plugin.saveConfig();
                player.sendTitle("§a§lSAVED!","§7...",10,20,10);
                player.playSound(player.getLocation(),Sound.BLOCK_NOTE_BLOCK_PLING,1f,2f);
                setDespawnRange.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> SlayerEditorInventory.Inventory(player,slayerID),10L);
            }catch (NumberFormatException nfe){
                player.sendMessage("§cCouldn't read this number. :/");
                player.sendMessage("§cHaving issues? Type 'cancel'");
            }
        }
        if(setCommandExecution.containsKey(player)){
            event.setCancelled(true);
            final int slayerID = playerSlayerSlot.get(player);
            final int commandNumber = setCommandExecution.get(player);
            final String message = ChatColor.translateAlternateColorCodes('&',event.getMessage().replaceAll("§.",""));
            // The command slot number picks the key. Example: slot 2 for slayer 5 is saved as
            // slayer.5.command2.
            KingSlayer.config.set("slayer."+slayerID+".command"+commandNumber,message);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
            player.sendTitle("§a§lSAVED!", "§7...", 0, 10, 0);
            setCommandExecution.remove(player);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
        }
        if (setSkinValue.containsKey(player)) {
            event.setCancelled(true);
            final int slot = setSkinValue.get(player);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            KingSlayer.config.set("slayer." + slot + ".skinValue", message);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
            player.sendTitle("§a§lSAVED!", "§7...", 0, 10, 0);
            setSkinValue.remove(player);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slot), 10L);
        }
        if (setSkinSignature.containsKey(player)) {
            event.setCancelled(true);
            final int slot = setSkinSignature.get(player);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            KingSlayer.config.set("slayer." + slot + ".skinSignature", message);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
            player.sendTitle("§a§lSAVED!", "§7...", 0, 10, 0);
            setSkinSignature.remove(player);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slot), 10L);
        }
        // Unlike the text prompts, this one parses the message with section-sign codes stripped
        // but without ampersand translation. The -1 fallback cannot occur while containsKey is
        // true, but if seen it drops the prompt with an error message. A value below 1 is rejected
        // and the prompt stays open.
        if (setTopDamagerAmount.containsKey(player)) {
            event.setCancelled(true);
            final int slayerID = setTopDamagerAmount.getOrDefault(player, -1);
            try {
                final int value = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (slayerID != -1) {
                    if (value >= 1) {
                        KingSlayer.config.set("slayer." + slayerID + ".maximumDisplayedDamagers", value);
                        KingSlayer.plugin.saveConfig();
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                        player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                        setTopDamagerAmount.remove(player);
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
                    } else {
                        player.sendMessage(KingSlayer.Prefix + "§cThe minimum required is 1.");
                    }
                } else {
                    player.sendMessage(KingSlayer.Prefix + "§cSomething is wrong here...");
                    setTopDamagerAmount.remove(player);
                }
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }
        }
        if (setAbilityFormat.containsKey(player)) {
            event.setCancelled(true);
            // The -1 fallback is a guard for an absent entry. On that path the prompt is dropped
            // without saving.
            final int slayerID = setAbilityFormat.getOrDefault(player, -1);
            if (slayerID != -1) {
                final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
                KingSlayer.config.set("slayer." + slayerID + ".AbilityFormat", message);
                KingSlayer.plugin.saveConfig();
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
                setAbilityFormat.remove(player);
            } else {
                player.sendMessage(KingSlayer.Prefix + "§cSomething is wrong here...");
                setAbilityFormat.remove(player);
            }
        }
        // Saves the radius with no lower or upper bound, so zero or a negative number is stored as
        // typed. A failed parse leaves the prompt open for another try.
        if (setRandomAutomaticSpawnRadius.containsKey(player)) {
            event.setCancelled(true);
            final int slayerID = setRandomAutomaticSpawnRadius.getOrDefault(player, -1);
            try {
                final int value = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (slayerID != -1) {
                    KingSlayer.config.set("slayer." + slayerID + ".randomAutomaticSpawnRadius", value);
                    KingSlayer.plugin.saveConfig();
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    setRandomAutomaticSpawnRadius.remove(player);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
                } else {
                    player.sendMessage(KingSlayer.Prefix + "§cSomething is wrong here...");
                    setRandomAutomaticSpawnRadius.remove(player);
                }
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }
        }
        if (setPAAFormat.containsKey(player)) {
            event.setCancelled(true);
            final int slayerID = setPAAFormat.getOrDefault(player, -1);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            if (slayerID != -1) {
                KingSlayer.config.set("slayer." + slayerID + ".PAAFormat", message);
                KingSlayer.plugin.saveConfig();
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                setPAAFormat.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
            } else {
                player.sendMessage(KingSlayer.Prefix + "§cSomething is wrong here...");
                setPAAFormat.remove(player);
            }
        }
        if (setBossFormat.containsKey(player)) {
            event.setCancelled(true);
            final int slayerID = setBossFormat.getOrDefault(player, -1);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            if (slayerID != -1) {
                KingSlayer.config.set("slayer." + slayerID + ".bossBarFormat", message);
                KingSlayer.plugin.saveConfig();
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                setBossFormat.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
            } else {
                player.sendMessage(KingSlayer.Prefix + "§cSomething is wrong here...");
                setBossFormat.remove(player);
            }
        }
        // First answer: the text is saved as deathTitle1 and the player is added to
        // secondTitleLineDeath, while setTitle keeps its entry. Second answer: the text goes to
        // deathTitle2, and both marks are removed before the editor reopens.
        if (setTitle.containsKey(player)) {
            event.setCancelled(true);
            final int slayerID = setTitle.getOrDefault(player, 1);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            if (secondTitleLineDeath.contains(player) == false) {
                KingSlayer.config.set("slayer." + slayerID + ".deathTitle1", message);
                KingSlayer.plugin.saveConfig();
                player.sendTitle("§a§lSAVED!", "§7§lSecond Line Required!");
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                secondTitleLineDeath.add(player);
            } else {
                KingSlayer.config.set("slayer." + slayerID + ".deathTitle2", message);
                KingSlayer.plugin.saveConfig();
                player.sendTitle("§a§lAll Done!", "§7...");
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 0.4f);
                setTitle.remove(player);
                secondTitleLineDeath.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 10L);
            }
        }
        // The slayer ID is looked up before the event is cancelled, and comes from the current
        // getSlotMap entry rather than one stored at click time. Values below 1 are rejected and
        // the prompt stays open; a failed parse repeats the raw message back to the player.
        if (setDamage.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            try {
                final int damage = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (damage >= 1) {
                    KingSlayer.config.set("slayer." + slayerID + ".slayerDamage", damage);
                    KingSlayer.plugin.saveConfig();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
                    setDamage.remove(player);
                } else player.sendMessage(KingSlayer.Prefix + "§cThe minimum required is §a1§c.");
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/ (" + event.getMessage() + " §c)");
            }
        }
        // Health must be at least 10. Example: "9" gets the minimum message and the prompt stays
        // open, while "40" is saved and the editor reopens after 20 ticks.
        if (setHealth.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            try {
                final int health = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (health >= 10) {
                    KingSlayer.config.set("slayer." + slayerID + ".health", health);
                    KingSlayer.plugin.saveConfig();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
                    setHealth.remove(player);
                } else player.sendMessage(KingSlayer.Prefix + "§cThe minimum required is §a10§c.");
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/ (" + event.getMessage() + " §c)");
            }
        }
        // The name is accepted as typed, with no length or content check, apart from the colour
        // cleanup.
        if (setName.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            KingSlayer.config.set("slayer." + slayerID + ".name", message);
            KingSlayer.plugin.saveConfig();
            player.sendTitle("§a§lSAVED!", "§7...");
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
            setName.remove(player);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 15L);
        }
    }

    /**
     * Runs as its own chat handler, beside handlePromptAnswers, for the drop amount prompt. The
     * amount must be from 1 to 64. Example: "65" is rejected with the range message and the player
     * stays in the prompt. Only an accepted value removes the mark.
     */
    @EventHandler
    public void handleDropAmountEvent(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setupSlayerDropAmount.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            try {
                final int amount = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (amount >= 1 && amount <= 64) {
                    KingSlayer.config.set("slayer." + slayerID + ".slayerDropAmount", amount);
                    KingSlayer.plugin.saveConfig();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
                    setupSlayerDropAmount.remove(player);
                } else
                    player.sendMessage(KingSlayer.Prefix + "§cThe minimum required is §a1§c. The maximum allowed is §a64§c.");
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCould'nt read this number! :/ (" + event.getMessage() + " §c)");
            }
        }
    }

    /**
     * The lifespan must be from 1 to 60. 61, written by handleClearLifespan, can never be typed
     * here. Out-of-range or unreadable input keeps the player in the prompt.
     */
    @EventHandler
    public void handleLifespan(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setupLifespan.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            try {
                final int lifespan = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (lifespan >= 1 && lifespan <= 60) {
                    KingSlayer.config.set("slayer." + slayerID + ".slayerLifespan", lifespan);
                    KingSlayer.plugin.saveConfig();
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
                    setupLifespan.remove(player);
                } else
                    player.sendMessage(KingSlayer.Prefix + "§cThe minimum required is §a1§c. The maximum allowed is §a60§c.");
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCould'nt read this number! :/ (" + event.getMessage() + " §c)");
            }
        }
    }

    /**
     * "None", in any case, is refused after colour cleanup, and the player stays in the prompt.
     * The 150-character limit applies to the translated text, where each colour code still counts
     * as two characters.
     */
    @EventHandler
    public void handleDropMessageEvent(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setupDropMessage.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            if(message.equalsIgnoreCase("None")) {
                player.sendMessage(KingSlayer.Prefix+"§cThis message is not allowed... sorry :/");
                return;
            }
            if (message.length() <= 150) {
                KingSlayer.config.set("slayer." + slayerID + ".dropMessage", message);
                KingSlayer.plugin.saveConfig();
                player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                setupDropMessage.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
            } else player.sendMessage(KingSlayer.Prefix + "§cThe maximum character allowed are 150. :/");
        }
    }

    /**
     * Same rules as the drop message handler, applied to the spawn message: "None" is refused and
     * the translated text may be at most 150 characters. The %x%, %y% and %z% placeholders are
     * stored as typed.
     */
    @EventHandler
    public void handleSpawnMessageEvent(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setupSpawnMessage.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            final String message = ChatColor.translateAlternateColorCodes('&', event.getMessage().replaceAll("§.", ""));
            if(message.equalsIgnoreCase("None")) {
                player.sendMessage(KingSlayer.Prefix+"§cThis message is not allowed... sorry :/");
                return;
            }
            if (message.length() <= 150) {
                KingSlayer.config.set("slayer." + slayerID + ".spawnMessage", message);
                KingSlayer.plugin.saveConfig();
                player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                setupSpawnMessage.remove(player);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
            } else player.sendMessage(KingSlayer.Prefix + "§cThe maximum character allowed are 150. :/");
        }
    }

    /**
     * The mark is removed before anything is saved, so the first chat line is always taken,
     * whatever its content. The text is stored with section-sign codes stripped but without
     * ampersand translation, and customSkullProvided is set to true. The editor reopens after 30
     * ticks.
     */
    @EventHandler
    public void handleCustomSkullValue(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (setupCustomSkullValue.contains(player)) {
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            event.setCancelled(true);
            setupCustomSkullValue.remove(player);
            KingSlayer.config.set("slayer." + slayerID + ".customSkullValue", event.getMessage().replaceAll("§.", ""));
            KingSlayer.config.set("slayer." + slayerID + ".customSkullProvided", true);
            KingSlayer.plugin.saveConfig();
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
            player.sendMessage(KingSlayer.Prefix + "§7If this is a valid value, your slayer will get a custom skull equipped.");
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 30L);
        }
    }

    /**
     * The interval must be from 1 to 70000. An accepted value is saved to the config and also put
     * into KingSlayer.getRemainingAutomaticSpawnViaID for the slayer, so the running countdown
     * takes the new value at once rather than only after a reload.
     */
    @EventHandler
    public void handleAutoSpawnIntervals(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        if (setupAutoIntervals.contains(player)) {
            event.setCancelled(true);
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            try {
                final int value = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (value >= 1 && value <= 70000) {
                    // The mark is removed before the config write. Out-of-range input skips this
                    // branch and leaves the player in the prompt.
                    setupAutoIntervals.remove(player);
                    KingSlayer.config.set("slayer." + slayerID + ".automaticSpawnIntervals", value);
                    KingSlayer.plugin.saveConfig();
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    KingSlayer.getRemainingAutomaticSpawnViaID.put(slayerID,value);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
                } else
                    player.sendMessage(KingSlayer.Prefix + "§cThis minimum required is §a1. §cThe maximum allowed is §a70.000§c.");
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/ " + event.getMessage());
            }
        }
    }

    /**
     * The passive ability interval must be from 1 to 500. Unlike the automatic spawn interval,
     * only the config is updated; no live countdown map is touched here.
     */
    @EventHandler
    public void handlePassiveIntervals(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        if (setupPassiveIntervals.contains(player)) {
            event.setCancelled(true);
            final int slayerID = MainSlayerInventoryListener.getSlotMap.get(player.getUniqueId());
            try {
                final int value = Integer.parseInt(event.getMessage().replaceAll("§.", ""));
                if (value >= 1 && value <= 500) {
                    setupPassiveIntervals.remove(player);
                    KingSlayer.config.set("slayer." + slayerID + ".passiveAbilityIntervals", value);
                    KingSlayer.plugin.saveConfig();
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                    player.sendTitle("§a§lSAVED!", "§7...", 10, 20, 10);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> SlayerEditorInventory.Inventory(player, slayerID), 20L);
                } else
                    player.sendMessage(KingSlayer.Prefix + "§cThis minimum required is §a1. §cThe maximum allowed is §a500§c.");
            } catch (NumberFormatException nfe) {
                player.sendMessage(KingSlayer.Prefix + "§cCould'nt read this number! :/ " + event.getMessage());
            }
        }
    }

}
