/*
 * Handles the kingslayer command for players and for the console. With no arguments it opens the
 * main menu; otherwise the first argument picks help, reload, one of three spawn modes, despawn or
 * forcekill. Each handler takes a player that may be null, and a null player sends its replies to
 * the server log instead of chat. Spawning goes through Slayer.Spawn only after
 * slayer.<slot>.entity is found in the config. Despawning scans Slayer.getSlayerBySlot and records
 * the UUID of each removed slayer in the shared DespawnedCauseCommand set.
 */
package us.zenravio.kingslayer.Commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import us.zenravio.kingslayer.Inventorys.MainSlayerInventory;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class MainCommand implements CommandExecutor {
    // Funktion: Main Command kingslayer

    private void sendHelp(Player p){
        // The strikethrough line of spaces frames the list above and below.
        p.sendMessage("§8§m                                                ");
        p.sendMessage("§e/kingslayer §8- §bOpens the main menu.");
        p.sendMessage("§e/kingslayer help §8- §bSend a help overview.");
        p.sendMessage("§e/kingslayer reload < file> §8- §bReloads the given file.");
        p.sendMessage("§e/kingslayer spawnatplayer <player> <slot> §8- §bSpawns the slayer at the given players location.");
        p.sendMessage("§e/kingslayer spawn <x> <y> <z> <world> <slot> §8- §bSpawns the slayer at the given coordinates.");
        p.sendMessage("§e/kingslayer spawnautomatic <slot> §8- §bSpawns the slayer at the automatic spawn location.");
        p.sendMessage("§e/kingslayer despawn <slot> §8- §bDespawns every slayer from the given slot.");
        p.sendMessage("§e/kingslayer forcekill §8- §bDespawns every spawned entity by KingSlayer.");
        p.sendMessage("§8§m                                                ");
    }

    /**
     * Each branch is checked on its own, with case ignored, and a name that matches no key falls
     * through to the "No such file" reply below.
     */
    private void reloadConfig(Player p, String filename){
        if(filename.equalsIgnoreCase(CommandCompleter.CONFIG)){
            // reloadConfig replaces the config object, so the field is taken after it.
            KingSlayer.plugin.reloadConfig();
            KingSlayer.config = KingSlayer.plugin.getConfig();
            KingSlayer.applyValues();
        }
        if(filename.equalsIgnoreCase(CommandCompleter.INGAME_MESSAGES)){
            // The file is read from disk and then written back. An IOException is rethrown
            // unchecked and leaves onCommand without any reply to the sender.
            KingSlayer.ingame_messages = YamlConfiguration.loadConfiguration(KingSlayer.ingameMessagesFile);
            try {
                KingSlayer.ingame_messages.save(KingSlayer.ingameMessagesFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if(filename.equalsIgnoreCase(CommandCompleter.LANG_ENGLISH)){
            KingSlayer.preset_lang_english = YamlConfiguration.loadConfiguration(KingSlayer.preset_lang_english_file);
            try {
                KingSlayer.preset_lang_english.save(KingSlayer.preset_lang_english_file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if(filename.equalsIgnoreCase(CommandCompleter.LANG_SPANISH)){
            KingSlayer.preset_lang_spanish = YamlConfiguration.loadConfiguration(KingSlayer.preset_lang_spanish_file);
            try {
                KingSlayer.preset_lang_spanish.save(KingSlayer.preset_lang_spanish_file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if(filename.equalsIgnoreCase(CommandCompleter.LANG_CHINESE)){
            KingSlayer.preset_lang_chinese = YamlConfiguration.loadConfiguration(KingSlayer.preset_lang_chinese_file);
            try {
                KingSlayer.preset_lang_chinese.save(KingSlayer.preset_lang_chinese_file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // The check lowercases the input because the keys are lowercase, so "CONFIG" counts as
        // known here just as it did for equalsIgnoreCase above.
        if(!Arrays.asList(CommandCompleter.CONFIG, CommandCompleter.INGAME_MESSAGES, CommandCompleter.LANG_ENGLISH, CommandCompleter.LANG_SPANISH, CommandCompleter.LANG_CHINESE).contains(filename.toLowerCase())) {
            if(p != null) p.sendMessage(KingSlayer.Prefix + "§cNo such file: " + filename + ".yml");
            else Bukkit.getLogger().info("§cNo such file: " + filename + ".yml");
            return;
        }

        if(p != null) {
            p.sendMessage(KingSlayer.Prefix + "§aReloaded " + filename + ".yml");
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
        }else{
            Bukkit.getLogger().info("§aReloaded " + filename + ".yml");
        }
    }

    /**
     * Looks the target up by name through Bukkit.getPlayer, so an offline or unknown name ends
     * here before the slot number is even parsed.
     */
    private void handleSpawnAtPlayer(Player p, String player_name, String slot){
        Player player = Bukkit.getPlayer(player_name);

        if(player == null){
            if(p != null){
                p.sendMessage(KingSlayer.Prefix + "§cThis player is not online! " + player_name);
            }else{
                Bukkit.getLogger().info(KingSlayer.Prefix + "§cThis player is not online! " + player_name);
            }

            return;
        }

        try {
            int KingSlot = Integer.parseInt(slot);

            // A slot counts as configured only when slayer.<slot>.entity holds a string. For
            // example, slot 7 with no such key gets the "No Slayer found" reply.
            if(KingSlayer.config.getString("slayer." + KingSlot + ".entity") != null) {

                if (player.isOnline()) {
                    if (p != null) {
                        // The casts cut each coordinate toward zero for display, so an x of -12.7
                        // shows as -12. The spawn itself uses the exact location.
                        p.sendMessage(KingSlayer.Prefix + "§aSummoned KingSlayer at: §7x: §a" + (int) player.getLocation().getX() + " §7y: §a" + (int) player.getLocation().getY() + " §7z: §a" + (int) player.getLocation().getZ());
                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                    }else{
                        Bukkit.getLogger().info(KingSlayer.Prefix + "§aSummoned KingSlayer at: §7x: §a" + (int) player.getLocation().getX() + " §7y: §a" + (int) player.getLocation().getY() + " §7z: §a" + (int) player.getLocation().getZ());
                    }
                    Slayer.Spawn(player.getLocation(), KingSlot);
                } else {
                    if(p != null) {
                        p.sendMessage(KingSlayer.Prefix + "§cThis player is not online!");
                    }else{
                        Bukkit.getLogger().info(KingSlayer.Prefix + "§cThis player is not online!");
                    }
                }
            }else{
                if(p != null){
                    p.sendMessage(KingSlayer.Prefix + "§cNo Slayer found on KingSlot: " + KingSlot);
                }else{
                    Bukkit.getLogger().info(KingSlayer.Prefix + "§cNo Slayer found on KingSlot: " + KingSlot);
                }
            }
        } catch (NumberFormatException e) {
            if(p != null) {
                p.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }else{
                Bukkit.getLogger().info(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }
        }

    }

    /**
     * The slot is parsed and checked before the coordinates. With an unconfigured slot, bad
     * coordinates still get the "No Slayer found" reply rather than the number error.
     */
    private void handleSpawn(Player p, String posx, String posy, String posz, String world, String slot){
        try {
            int KingSlot = Integer.parseInt(slot);

            if(KingSlayer.config.getString("slayer." + KingSlot + ".entity") != null) {

                // The coordinates must be whole numbers, so "10.5" raises NumberFormatException
                // and gets the number error.
                int x = Integer.parseInt(posx),
                    y = Integer.parseInt(posy),
                    z = Integer.parseInt(posz);

                World parsedWorld = Bukkit.getWorld(world);

                if (parsedWorld == null) {
                    if(p != null) {
                        p.sendMessage(KingSlayer.Prefix + "§cWorld: §4" + world + " §cis not loaded!");
                    }else{
                        Bukkit.getLogger().info(KingSlayer.Prefix + "§cWorld: §4" + world + " §cis not loaded!");
                    }
                    return;
                }

                // Whole-number coordinates place the spawn on the block corner; x=10 becomes 10.0,
                // not 10.5.
                Location Spawnpoint = new Location(parsedWorld, x, y, z);
                Slayer.Spawn(Spawnpoint, KingSlot);

                if(p != null) {
                    // The reply repeats the raw argument strings rather than the parsed values.
                    p.sendMessage(KingSlayer.Prefix + "§aSummoned KingSlayer at: §7x: §a" + posx + " §7y: §a" + posy + " §7z: §a" + posz);
                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                }else{
                    Bukkit.getLogger().info(KingSlayer.Prefix + "§aSummoned KingSlayer at: §7x: §a" + posx + " §7y: §a" + posy + " §7z: §a" + posz);
                }
            }else{
                if(p != null){
                    p.sendMessage(KingSlayer.Prefix + "§cNo Slayer found on KingSlot: " + KingSlot);
                }else{
                    Bukkit.getLogger().info(KingSlayer.Prefix + "§cNo Slayer found on KingSlot: " + KingSlot);
                }
            }
        } catch (NumberFormatException e) {
            if(p != null) {
                p.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }else{
                Bukkit.getLogger().info(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }
        }
    }

    /**
     * Spawns at the location stored under slayer.<slot>.automaticSpawnWorld and automaticSpawnX, Y
     * and Z. A missing world name or an unloaded world stops it with a message.
     */
    private void handleSpawnAutomatic(Player p, String slot){
        try {
            int KingSlot = Integer.parseInt(slot);

            if(KingSlayer.config.getString("slayer." + KingSlot + ".entity") != null) {

                String RAWWorld = KingSlayer.config.getString("slayer." + KingSlot + ".automaticSpawnWorld");

                if (RAWWorld == null) {
                    if(p != null) {
                        p.sendMessage(KingSlayer.Prefix + "§cNo automatic spawn location found!");
                    }else{
                        Bukkit.getLogger().info(KingSlayer.Prefix + "§cNo automatic spawn location found!");
                    }
                    return;
                }

                World world = Bukkit.getWorld(RAWWorld);
                if (world == null) {
                    if(p != null) {
                        p.sendMessage(KingSlayer.Prefix + "§cWorld: §4" + RAWWorld + " §cis not loaded!");
                    }else{
                        Bukkit.getLogger().info(KingSlayer.Prefix + "§cWorld: §4" + RAWWorld + " §cis not loaded!");
                    }
                    return;
                }

                // getDouble returns 0.0 for a missing key, so a slot whose automaticSpawnY is
                // absent spawns at y 0.0 without any warning.
                double
                    x = KingSlayer.config.getDouble("slayer." + KingSlot + ".automaticSpawnX"),
                    y = KingSlayer.config.getDouble("slayer." + KingSlot + ".automaticSpawnY"),
                    z = KingSlayer.config.getDouble("slayer." + KingSlot + ".automaticSpawnZ");

                Location Spawnpoint = new Location(world, x, y, z);
                Slayer.Spawn(Spawnpoint, KingSlot);

                if(p != null) {
                    p.sendMessage(KingSlayer.Prefix + "§aSlayer Spawned!");
                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                }else{
                    Bukkit.getLogger().info("§aSlayer Spawned!");
                }
            }else{
                if(p != null){
                    p.sendMessage(KingSlayer.Prefix + "§cNo Slayer found on KingSlot: " + KingSlot);
                }else{
                    Bukkit.getLogger().info(KingSlayer.Prefix + "§cNo Slayer found on KingSlot: " + KingSlot);
                }
            }
        } catch (NumberFormatException e) {
            if(p != null) {
                p.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }else{
                Bukkit.getLogger().info(KingSlayer.Prefix + "§cCouldn't read this number! :/");
            }
        }
    }

    /**
     * The inner scan does not depend on the world, so it repeats once per loaded world. It runs
     * over a copy of the slayers, so every matching slayer of the slot goes in the first pass.
     */
    private void despawnAllSlayer(int slot){
        List<World> worlds = Bukkit.getWorlds();

        for (World world : worlds) {
            if (world == null) continue;

            for (LivingEntity slayer : new ArrayList<>(Slayer.getSlayerBySlot.keySet())) {
                // A slayer missing from the map reads as -1 and never matches. A slot argument of
                // -1 therefore removes nothing.
                int slayerSlot = Slayer.getSlayerBySlot.getOrDefault(slayer, -1);
                if (slayerSlot != -1 && slayerSlot == slot) {
                    // Only entities still in Slayer.isASlayer and not yet dead are touched, which
                    // keeps a slayer from being handled twice.
                    if(Slayer.isASlayer.contains(slayer) && !slayer.isDead()){
                        // The UUID is recorded first, before the entity is removed and damaged, so
                        // it is already in the set by the time either happens.
                        DespawnedCauseCommand.add(slayer.getUniqueId());
                        slayer.remove();
                        slayer.damage(Double.MAX_VALUE);
                    }
                }
            }
        }
    }

    /**
     * Shared, static set of slayer UUIDs that despawnAllSlayer removed. In this class it is only
     * ever added to.
     */
    public static Set<UUID> DespawnedCauseCommand = new HashSet<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Players go through permission checks below. The console branch further down has none.
        if(sender instanceof Player p) {
            if (args.length >= 1) {
                String ArgOne = args[0];

                // Needs the literal "*" permission node, and it is checked before the other
                // subcommands.
                if(ArgOne.equalsIgnoreCase("forcekill") && p.hasPermission("*")){
                    int total = 0;

                    // The total counts only entities that were still valid and alive. Three listed
                    // entities with one already dead give a total of 2.
                    for(Entity entity: KingSlayer.KingEntities){
                        if(!entity.isValid() || entity.isDead()) continue;

                        entity.remove();
                        total++;
                    }

                    p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1F, 1F);
                    p.sendMessage(KingSlayer.Prefix + "§cEvery entity spawned by KingSlayer has been eliminated.");
                    p.sendMessage(KingSlayer.Prefix + "§cTotal entities: §4" + total + "§c.");

                    return true;
                }

                // A branch runs only when the name, the permission and the exact argument count
                // all match. Any mismatch, a missing permission included, falls through to the
                // help list.
                if (ArgOne.equalsIgnoreCase("help") && p.hasPermission("kingslayer.help")) {
                    sendHelp(p);
                }else if(ArgOne.equalsIgnoreCase("reload") && p.hasPermission("kingslayer.reload") && args.length == 2){
                    reloadConfig(p, args[1]);
                }else if(ArgOne.equalsIgnoreCase("spawnatplayer") && p.hasPermission("kingslayer.spawnatplayercommand") && args.length == 3){
                    handleSpawnAtPlayer(p, args[1], args[2]);
                }else if(ArgOne.equalsIgnoreCase("spawn") && p.hasPermission("kingslayer.spawncommand") && args.length == 6){
                    handleSpawn(p, args[1], args[2], args[3], args[4], args[5]);
                }else if(ArgOne.equalsIgnoreCase("spawnautomatic") && p.hasPermission("kingslayer.spawnautomaticcommand") && args.length == 2){
                    handleSpawnAutomatic(p, args[1]);
                }else if(ArgOne.equalsIgnoreCase("despawn") && p.hasPermission("kingslayer.despawn") && args.length == 2){

                    if(args[1].equalsIgnoreCase("all")){
                        // "all" covers slots 0 to 99 and sends the disappearance message for each
                        // of those slots, whether or not a slayer was found there.
                        for(int slot = 0; slot < 100; slot++){
                            despawnAllSlayer(slot);
                            KingSlayer.sendDisappearanceMessage(slot, "Command");
                        }
                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                        p.sendMessage(KingSlayer.Prefix + "§aDespawned all slayer's!");
                        return true;
                    }

                    try{
                        int slot = Integer.parseInt(args[1]);
                        despawnAllSlayer(slot);
                        KingSlayer.sendDisappearanceMessage(slot, "Command");
                        p.sendMessage(KingSlayer.Prefix + "§aDespawned all slayer's from slot: " + slot);
                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);
                    } catch (NumberFormatException e) {
                        p.sendMessage(KingSlayer.Prefix + "§cCouldn't read this number! :/");
                        p.sendMessage(KingSlayer.Prefix + "§cNeed help? /kingslayer help");
                    }

                }else{
                    sendHelp(p);
                }
            }else{
                // Without kingslayer.maincommand, a bare command does nothing at all.
                if(p.hasPermission("kingslayer.maincommand")) MainSlayerInventory.Inventory(p);
            }
        }else{
            if(args.length >= 1) {
                String ArgOne = args[0];

                // From the console, help does nothing.
                if(ArgOne.equalsIgnoreCase("help")){

                }else if(ArgOne.equalsIgnoreCase("reload") && args.length == 2){
                    reloadConfig(null, args[1]);
                }else if(ArgOne.equalsIgnoreCase("spawnatplayer") && args.length == 3){
                    handleSpawnAtPlayer(null, args[1], args[2]);
                } else if (ArgOne.equalsIgnoreCase("spawn") && args.length == 6) {
                    handleSpawn(null, args[1], args[2], args[3], args[4], args[5]);
                } else if (ArgOne.equalsIgnoreCase("spawnautomatic") && args.length == 2) {
                    handleSpawnAutomatic(null, args[1]);
                }else if(ArgOne.equalsIgnoreCase("despawn") && args.length == 2){
                    try{
                        int slot = Integer.parseInt(args[1]);
                        despawnAllSlayer(slot);
                        // The log line is written before sendDisappearanceMessage runs, and it
                        // repeats the raw argument text.
                        Bukkit.getLogger().info("Despawned every slayer from Slot: " + args[1]);
                        KingSlayer.sendDisappearanceMessage(slot, "Command");
                    }catch(NumberFormatException e){
                        Bukkit.getLogger().info("Couldn't read this number!");
                    }
                }
            }
        }
        // Subcommands that match no branch are ignored without a reply, and true keeps Bukkit from
        // printing the usage text.
        return true;
    }
}
