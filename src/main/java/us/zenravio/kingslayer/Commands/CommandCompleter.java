/*
 * Supplies tab completions for the main command to players only. The first argument gets
 * subcommand names, the word after spawnatplayer gets online player names, and the word after
 * reload gets the reloadable file keys.
 */
package us.zenravio.kingslayer.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CommandCompleter implements TabCompleter {
    /**
     * MainCommand.reloadConfig matches the typed file name against these lowercase keys, so a new
     * reloadable file needs an entry here and a branch there.
     */
    public static String
            CONFIG = "config",
            INGAME_MESSAGES = "ingame_messages",
            LANG_ENGLISH = "preset_lang_english",
            LANG_SPANISH = "preset_lang_spanish",
            LANG_CHINESE = "preset_lang_chinese";

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String>  completions = new ArrayList<>();

        // The console and other non-player senders always get an empty list.
        if(!(sender instanceof Player)){
            return completions;
        }

        if (args.length == 1) {
            List<String> subcommands = Arrays.asList("help", "reload", "spawnatplayer", "spawn", "spawnautomatic", "despawn", "forcekill");
            for (String subcommand : subcommands) {
                // The prefix match ignores case, so typing "SP" offers spawnatplayer, spawn and
                // spawnautomatic, and an empty argument offers all seven.
                if (subcommand.toLowerCase().startsWith(args[0].toLowerCase())) completions.add(subcommand);
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("spawnatplayer")){
            // Every online name is offered, whatever part of a name has already been typed.
            for(Player player: Bukkit.getOnlinePlayers()){
                completions.add(player.getName());
            }
        }else if(args.length == 2 && args[0].equalsIgnoreCase("reload")){
            completions.add(CONFIG);
            completions.add(INGAME_MESSAGES);
            completions.add(LANG_ENGLISH);
            completions.add(LANG_SPANISH);
            completions.add(LANG_CHINESE);
        }

        return completions;
    }
}
