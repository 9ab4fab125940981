/*
 * Answers a player with a fixed chat message and returns false for every sender.
 */
package us.zenravio.kingslayer.Commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.zenravio.kingslayer.Main.KingSlayer;

public class ReverseHonig implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player p){
            p.sendMessage(KingSlayer.Prefix + "§cMagic");

            KingSlayer.config.getBoolean("KingSlayer.CustomTP", false);
        }
        // Returning false makes Bukkit reply with the command's registered usage text, for players
        // and for the console.
        return false;
    }
}
