/*
 * Plugin entry point. onEnable loads config.yml and the language files, copies bundled files into
 * the data folder, removes slayers tagged by an earlier run, pushes kit values into the kit
 * classes, registers the listeners and commands, and starts the automatic spawn countdowns. Its
 * static fields are shared state for other classes: the plugin instance used for scheduling, the
 * live config, one Random, the session tag and KingEntities, which onDisable clears from the
 * worlds. Both countdown kinds tick once a second and leave the actual spawning to Slayer.Spawn at
 * a location read from config.
 */
package us.zenravio.kingslayer.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Commands.Claim_Command;
import us.zenravio.kingslayer.Commands.CommandCompleter;
import us.zenravio.kingslayer.Commands.MainCommand;
import us.zenravio.kingslayer.Commands.ReadThis;
import us.zenravio.kingslayer.Commands.ReverseHonig;
import us.zenravio.kingslayer.Inventorys.SlayerMountingInventory;
import us.zenravio.kingslayer.Kits.Assassin;
import us.zenravio.kingslayer.Kits.Berserker;
import us.zenravio.kingslayer.Kits.Healer;
import us.zenravio.kingslayer.Kits.Scientist;
import us.zenravio.kingslayer.Listeners.*;
import us.zenravio.kingslayer.Music.MusicInventory;
import us.zenravio.kingslayer.Music.MusicListener;
import us.zenravio.kingslayer.PassiveAbilities.Hedgehog;
import us.zenravio.kingslayer.SlayerAbilities.Foxplosion;
import us.zenravio.kingslayer.Spawn.Slayer;

public class KingSlayer extends JavaPlugin {

    /**
     * Assigned first in onEnable; the schedulers in this class, ArmorStandBuilder and KingSkulls
     * pass it to runTaskTimer, so nothing may schedule before then.
     */
    public static KingSlayer plugin;
    public static FileConfiguration config;
    public static Random random = new Random();

    public static String Prefix = "§6§lKingSlayer §8» §7";

    // Half the size of the arena around a slayer's spawn point.
    public static int globalScanRange = 25;

    public static Set<Entity> KingEntities = new HashSet<>();
    public static Set<UUID> trackedEntities = new HashSet<>();
    /**
     * A new random UUID on each enable; removeLeftoverSlayers compares entity tags against it, so
     * it is set before that call.
     */
    public static String SessionSpawnID;

    public static FileConfiguration ingame_messages;
    public static File ingameMessagesFile;

    public static FileConfiguration preset_lang_english, preset_lang_spanish, preset_lang_chinese;
    public static File preset_lang_english_file, preset_lang_spanish_file, preset_lang_chinese_file;

    public static String LANGUAGE_ENGLISH = "English", LANGUAGE_SPANISH = "Spanish", LANGUAGE_CHINESE = "Chinese";

    public static String
            AbilityReadyVariable = "%ability%",
            TopPositionPlayerNameVariable = "%top_player%",
            TopPositionDamageVariable = "%top_damage%",
            TopPositonDeathVariable = "%top_deaths%",
            IndividualPlayerDamageVariable = "%your_damage%",
            IndividualPlayerPositionVariable = "%your_position%",
            IndividualPlayerDeathVariable = "%your_deaths%";

    public static int
            AnomalyDamage = 6, BarrageDamage = 4, BombardmentDamage = 6, chaosDamage = 4, deliveryDamage = 5,
            DominionDamage = 6, DoomFlightDamage = 6, DraconicSwarmDamage = 4, eternalWaveDamage = 4,
            explodingCheeseDamage = 5, fireBallDamage = 4, FoxplosionDamage = 5, groundSlamDamage = 6,
            hedgehogDamage = 3, HellstormDamage = 5, hogRiderDamage = 5, hotChamberDamage = 3,
            hotChickensDamage = 4, HydroshockDamage = 5, MeteorShowerDamage = 6, noGravityDamage = 4,
            overkillDamage = 8, payloadDamage = 6, PhoenixMarkDamage = 5, SentinelFormationDamage = 4,
            stickyBombsDamage = 5, StormriderDamage = 5, TentacleHorrorDamage = 5, ThestuDamage = 5,
            thunderStormDamage = 5, TornadoDamage = 4;

    // Health a Healing Bucket gives back to the slayer.
    public static int healingBucketHeal = 10;

    // Slot -> seconds until its automatic spawn (for /timeleft).
    public static Map<Integer, Integer> getSlayerSlotsSpawningTime = new HashMap<>();
    // Slot -> whole minutes until its automatic spawn, -2208 for less than a minute (for the editor).
    public static Map<Integer, Integer> getRemainingAutomaticSpawnViaID = new HashMap<>();

    /**
     * At most one running countdown per slot, because spawnAutomaticBossAlone cancels and removes
     * the old one before it starts another.
     */
    private static final Map<Integer, BukkitRunnable> automaticSpawnCountdowns = new HashMap<>();
    /**
     * Null until randomAutomaticSpawn runs, and set back to null when the global task stops
     * itself.
     */
    private static BukkitRunnable globalSpawnCountdown;

    @Override
    public void onEnable() {
        plugin = this;
        config = getConfig();
        SessionSpawnID = UUID.randomUUID().toString();

        // Each file is copied from the jar only when it is missing, then loaded, so edits made on
        // disk survive a restart.
        ingameMessagesFile = resourceFile(CommandCompleter.INGAME_MESSAGES + ".yml");
        ingame_messages = YamlConfiguration.loadConfiguration(ingameMessagesFile);
        preset_lang_english_file = resourceFile(CommandCompleter.LANG_ENGLISH + ".yml");
        preset_lang_english = YamlConfiguration.loadConfiguration(preset_lang_english_file);
        preset_lang_spanish_file = resourceFile(CommandCompleter.LANG_SPANISH + ".yml");
        preset_lang_spanish = YamlConfiguration.loadConfiguration(preset_lang_spanish_file);
        preset_lang_chinese_file = resourceFile(CommandCompleter.LANG_CHINESE + ".yml");
        preset_lang_chinese = YamlConfiguration.loadConfiguration(preset_lang_chinese_file);

        for (String song : new String[]{MusicInventory.Frisbee, MusicInventory.K391Earth, MusicInventory.LuigisMansion, MusicInventory.MetalSlug,
                MusicInventory.SongTetrisATheme, MusicInventory.TheAvengers, MusicInventory.SongTheEntertainer, MusicInventory.SongTownMarket,
                MusicInventory.SongZeldaThemeTune}) {
            // The returned File is not needed here; the call only copies each missing song file
            // out of the jar.
            resourceFile("Songs/" + song + ".nbs");
        }

        // This runs after SessionSpawnID is set and before any countdown starts, so only the
        // slayers of earlier runs are removed.
        removeLeftoverSlayers();
        applyValues();

        Listener[] listeners = {new CheckTimeCMD(), new ChooseSlayerOrKitListener(), new DeathAnimationInventoryListener(),
                new KitEditorInventoryListener(), new KitInventoryListener(), new MainSlayerInventoryListener(), new NoDropOrInteractListener(),
                new PostSlayerAbilityInventoryListener(), new PreparationInventoryListener(), new QuitHandler(),
                new SelectEntityInventoryListener(), new SlayerAbilityInventoryListener(), new SlayerDropEditorInventoryListener(),
                new SlayerEditorInventoryListener(), new SlayerKingWorthyModification(), new SlayerParticleTrailInventoryListener(),
                new SlayerPassiveAbilityListener(), new WelcomeMessage(), new SlayerMountingInventory(), new Healer(), new Berserker(),
                new Assassin(), new Scientist(), new MusicListener(), new Hedgehog(), new Foxplosion(), new Slayer()};
        for (Listener listener : listeners) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }

        getCommand("kingslayer").setExecutor(new MainCommand());
        getCommand("kingslayer").setTabCompleter(new CommandCompleter());
        getCommand("readthis").setExecutor(new ReadThis());
        getCommand("claim").setExecutor(new Claim_Command());
        getCommand("reversehonig").setExecutor(new ReverseHonig());

        // Each key under slayer must be a whole number, since Integer.parseInt throws on anything
        // else; only slots with statusAutomaticSpawn on get a countdown.
        if (config.contains("slayer")) {
            for (String slot : config.getConfigurationSection("slayer").getKeys(false)) {
                if (config.getBoolean("slayer." + slot + ".statusAutomaticSpawn", false)) spawnAutomaticBossAlone(Integer.parseInt(slot));
            }
        }
        if (config.getBoolean("KingSlayer.GlobalSpawning", false)) randomAutomaticSpawn();
    }

    @Override
    public void onDisable() {
        // Only entities that are still valid are removed; ones already gone are skipped.
        for (Entity entity : KingEntities) {
            if (entity.isValid()) entity.remove();
        }
    }

    // A file of the data folder, saved from the jar when it is missing.
    private File resourceFile(String name) {
        File file = new File(getDataFolder(), name);
        // With replace false, saveResource never overwrites a file that already exists.
        if (!file.exists()) saveResource(name, false);
        return file;
    }

    // Slayers tagged by an earlier start are not part of this session and go.
    private void removeLeftoverSlayers() {
        NamespacedKey key = new NamespacedKey(this, "KingSlayer");
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                // Untagged entities give null and are kept; an entity goes only when its tag
                // differs from this session's id.
                String session = entity.getPersistentDataContainer().get(key, PersistentDataType.STRING);
                if (session != null && !session.equals(SessionSpawnID)) entity.remove();
            }
        }
    }

    public static void applyValues() {
        applyKitValues();
    }

    public static void applyKitValues() {
        // All four kits read their keys from slot 0, falling back to 3 weapon damage, 20 armour
        // health and a 30 cooldown.
        Healer.HealerWeaponDamage = config.getInt("slayer.0.weaponDamageForHealer", 3);
        Healer.HealerArmorHealth = config.getInt("slayer.0.armorHealthHealer", 20);
        Healer.HealerWeaponCooldown = config.getInt("slayer.0.weaponAbilityCooldownForHealer", 30);
        Berserker.BerserkerWeaponDamage = config.getInt("slayer.0.weaponDamageForBerserker", 3);
        Berserker.BerserkerArmorHealth = config.getInt("slayer.0.armorHealthBerserker", 20);
        Berserker.BerserkerWeaponCooldown = config.getInt("slayer.0.weaponAbilityCooldownForBerserker", 30);
        Assassin.AssassinWeaponDamage = config.getInt("slayer.0.weaponDamageForAssassin", 3);
        Assassin.AssassinArmorHealth = config.getInt("slayer.0.armorHealthAssassin", 20);
        Assassin.AssassinWeaponCooldown = config.getInt("slayer.0.weaponAbilityCooldownForAssassin", 30);
        Scientist.ScientistWeaponDamage = config.getInt("slayer.0.weaponDamageForScientist", 3);
        Scientist.ScientistArmorHealth = config.getInt("slayer.0.armorHealthScientist", 20);
        Scientist.ScientistWeaponCooldown = config.getInt("slayer.0.weaponAbilityCooldownForScientist", 30);
    }

    /**
     * cause is "Defeat", "Time" or "Command"; "%empty%" and a slot without a slayer send nothing.
     */
    public static void sendDisappearanceMessage(int slot, String cause) {
        // A slot without a name is taken as having no slayer, and nothing is broadcast.
        String name = config.getString("slayer." + slot + ".name");
        if (name == null) return;

        // Any cause other than Defeat or Time falls through to the despawned-unnaturally default.
        String defaultMessage = cause.equals("Defeat") ? "§7The slayer has been defeated!"
                : cause.equals("Time") ? "§7The slayer has despawned due to time limit." : "§7The slayer has been despawned unnaturally.";
        String message = config.getString("slayer." + slot + ".despawnMessage_" + cause, defaultMessage);
        // The check ignores case, so %EMPTY% also silences the message.
        if (message.equalsIgnoreCase("%empty%")) return;

        Bukkit.broadcastMessage(message.replace("%boss-name%", name));
    }

    /**
     * Starts the countdown of the slot's automatic spawn while statusAutomaticSpawn is on, or stops it.
     */
    public static void spawnAutomaticBossAlone(int slot) {
        // Cancelling and clearing come before the status check, so calling this with the status
        // off stops a running countdown and drops the slot from both maps.
        BukkitRunnable running = automaticSpawnCountdowns.remove(slot);
        if (running != null) running.cancel();
        getSlayerSlotsSpawningTime.remove(slot);
        getRemainingAutomaticSpawnViaID.remove(slot);

        if (!config.getBoolean("slayer." + slot + ".statusAutomaticSpawn", false)) return;

        BukkitRunnable countdown = new BukkitRunnable() {
            // Field initializers run when the object is built, so showTimeLeft fills both maps at
            // once, a second before the first run; with the default 3 minutes that is 180 seconds,
            // shown as 3.
            int seconds = config.getInt("slayer." + slot + ".automaticSpawnIntervals", 3) * 60;
            int shownMinutes = showTimeLeft(slot, seconds);

            @Override
            public void run() {
                // The interval prompt puts the new interval into the minutes map: the countdown starts over with it.
                int minutes = getRemainingAutomaticSpawnViaID.getOrDefault(slot, shownMinutes);
                // A shown value of 10 written from outside while 3 is expected sets seconds to
                // 600, so the countdown restarts from the new minutes.
                if (minutes != shownMinutes) seconds = minutes * 60;

                // With 180 seconds, the 180th run reaches 0, spawns, and the counter starts over.
                if (--seconds <= 0) {
                    spawnAutomaticSlayer(slot);
                    // The interval is read from config again after each spawn, so an edited
                    // interval applies from the next round.
                    seconds = config.getInt("slayer." + slot + ".automaticSpawnIntervals", 3) * 60;
                }
                shownMinutes = showTimeLeft(slot, seconds);
            }
        };
        automaticSpawnCountdowns.put(slot, countdown);
        // The first run comes after 20 ticks and then one every 20, so by tick 200 ten runs have
        // taken 180 down to 170, which is 02:50.
        countdown.runTaskTimer(plugin, 20, 20);
    }

    private static int showTimeLeft(int slot, int seconds) {
        // For example, 170 seconds give 2 minutes, and 59 seconds give -2208.
        int minutes = seconds < 60 ? -2208 : seconds / 60;
        getSlayerSlotsSpawningTime.put(slot, seconds);
        getRemainingAutomaticSpawnViaID.put(slot, minutes);
        return minutes;
    }

    private static void spawnAutomaticSlayer(int slot) {
        World world = Bukkit.getWorld(config.getString("slayer." + slot + ".automaticSpawnWorld", "world"));
        // Returning here without a spawn still lets the caller restart the full interval.
        if (world == null || config.getString("slayer." + slot + ".entity") == null) return;

        Location location = new Location(world, config.getDouble("slayer." + slot + ".automaticSpawnX", 0),
                config.getDouble("slayer." + slot + ".automaticSpawnY", 0), config.getDouble("slayer." + slot + ".automaticSpawnZ", 0));

        if (config.getBoolean("slayer." + slot + ".staticOrRandomAutomaticSpawning", false)) {
            int radius = config.getInt("slayer." + slot + ".randomAutomaticSpawnRadius", 50);
            // nextInt(-radius, radius + 1) yields -radius to radius inclusive, so 50 gives -50 to
            // 50; a radius below zero puts the origin above the bound and nextInt throws.
            int x = location.getBlockX() + random.nextInt(-radius, radius + 1);
            int z = location.getBlockZ() + random.nextInt(-radius, radius + 1);
            // The +0.5 centres the slayer on the block, and +1 stands it on top of the highest
            // block.
            location = new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1, z + 0.5);
        }

        if (config.getBoolean("slayer." + slot + ".onlyAutomaticSpawnWhenPlayerNearby", false)) {
            boolean playerNearby = false;
            // The box reaches globalScanRange blocks each way on all three axes, 50 blocks wide
            // with the value 25.
            for (Entity entity : world.getNearbyEntities(location, globalScanRange, globalScanRange, globalScanRange)) {
                if (entity instanceof Player) playerNearby = true;
            }
            // Without a player nearby the spawn is skipped, and that interval still counts as
            // used.
            if (!playerNearby) return;
        }

        Slayer.Spawn(location, slot);
    }

    /**
     * While KingSlayer.GlobalSpawning stays on, spawns a random configured slayer at the global
     * spawn point every KingSlayer.SpawnIntervals minutes.
     */
    public static void randomAutomaticSpawn() {
        // Cancelling the earlier task keeps repeated calls from running two global countdowns.
        if (globalSpawnCountdown != null) globalSpawnCountdown.cancel();

        globalSpawnCountdown = new BukkitRunnable() {
            int seconds = config.getInt("KingSlayer.SpawnIntervals", 5) * 60;

            @Override
            public void run() {
                // The option is checked every second, so switching it off stops the task within a
                // second, and the null lets a later call start fresh.
                if (!config.getBoolean("KingSlayer.GlobalSpawning", false)) {
                    cancel();
                    globalSpawnCountdown = null;
                    return;
                }
                // The default of 5 minutes is 300 runs, one per second, before a spawn attempt.
                if (--seconds > 0) return;
                seconds = config.getInt("KingSlayer.SpawnIntervals", 5) * 60;

                World world = Bukkit.getWorld(config.getString("KingSlayer.GlobalSpawnWorld", "world"));
                // With no world or no slots, this round ends without a spawn and the interval
                // starts again.
                if (world == null || !config.contains("slayer")) return;

                List<Integer> slots = new ArrayList<>();
                for (String slot : config.getConfigurationSection("slayer").getKeys(false)) {
                    // Only slots that name an entity can be picked, and each key must parse as a
                    // whole number.
                    if (config.getString("slayer." + slot + ".entity") != null) slots.add(Integer.parseInt(slot));
                }
                if (slots.isEmpty()) return;

                // Global coordinates are read as whole numbers and are not centred on the block;
                // with three eligible slots, each is picked with chance 1/3.
                Slayer.Spawn(new Location(world, config.getInt("KingSlayer.GlobalSpawnX", 0), config.getInt("KingSlayer.GlobalSpawnY", 0),
                        config.getInt("KingSlayer.GlobalSpawnZ", 0)), slots.get(random.nextInt(slots.size())));
            }
        };
        globalSpawnCountdown.runTaskTimer(plugin, 20, 20);
    }
}
