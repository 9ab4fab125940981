/*
 * Shows a player a one-time notice and then records it under slayer.0.notification, saving the
 * config so later uses return silently. Nothing happens when the config has no slayer section.
 */
package us.zenravio.kingslayer.Commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.zenravio.kingslayer.Main.KingSlayer;

public class ReadThis implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player p){
            if(KingSlayer.config.contains("slayer")) {

                // Once the flag is true, the command returns without any message.
                if(KingSlayer.config.getBoolean("slayer.0.notification", false)) return true;

                p.sendMessage(KingSlayer.Prefix + "§7This message won't show up again!");
                KingSlayer.config.set("slayer.0.notification", true);
                KingSlayer.plugin.saveConfig();
            }
        }
        return true;
    }
}
