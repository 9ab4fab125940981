/*
 * Gives a player one stored item per use from the config section unclaimed.<player UUID>. It
 * deletes that entry and saves the config, so the same item cannot be handed out twice. Players
 * with no entries, or with no free slot, get an error message instead.
 */
package us.zenravio.kingslayer.Commands;

import java.util.Iterator;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Main.KingSlayer;

public class Claim_Command implements CommandExecutor {
    /**
     * An empty or missing section for this UUID gives the same "nothing to claim" reply as a
     * config with no unclaimed section at all.
     */
    private void tryToClaimDrops(Player player) {
        if(KingSlayer.config.contains("unclaimed")) {
            ConfigurationSection section = KingSlayer.config.getConfigurationSection("unclaimed." + player.getUniqueId());

            if (section != null && !section.getKeys(false).isEmpty()) {
                // At least one empty slot is needed before anything is taken out, so a full
                // inventory leaves every stored entry untouched.
                if (player.getInventory().firstEmpty() != -1) {
                    for (String Drops : section.getKeys(false)) {
                        ItemStack UnclaimedItem = KingSlayer.config.getItemStack("unclaimed." + player.getUniqueId() + "." + Drops,null);

                        if(UnclaimedItem == null) continue;

                        player.getInventory().addItem(UnclaimedItem);
                        player.playSound(player.getLocation(), Sound.ENTITY_MULE_CHEST, 1, 1);

                        KingSlayer.config.set("unclaimed." + player.getUniqueId() + "." + Drops, null);
                        KingSlayer.plugin.saveConfig();
                        // The break limits each command to one item, so a player with three stored
                        // entries runs the command three times. An entry that holds no item is
                        // skipped without ending the loop.
                        break;
                    }
                } else {
                    player.sendMessage("§cYour inventory is still too full!");
                }
            } else {
                player.sendMessage("§cThere is nothing to claim!");
            }
        }else{
            player.sendMessage("§cThere is nothing to claim!");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders are ignored. True is returned in every case, so Bukkit never prints the
        // usage text.
        if(sender instanceof Player player){
            tryToClaimDrops(player);
        }
        return true;
    }
}
