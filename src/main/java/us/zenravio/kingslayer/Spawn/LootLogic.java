/*
 * Decides which of a slot's configured drops one player receives after a fight. Each drop under
 * slayer.<slot>.drops passes through, in order, a damage-rank filter, a minimum-damage filter, an
 * optional arena check and a percentage roll. A drop that passes either runs a console command or
 * hands over an item: on the ground at the given location, into the inventory, or stored under
 * unclaimed for /claim when the inventory is full.
 */
package us.zenravio.kingslayer.Spawn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import us.zenravio.kingslayer.Main.KingSlayer;

public class LootLogic {

    // The damage rank of each player in the last fight, 1 being the top damager.
    public static Map<UUID, Integer> getPlayersPosition = new HashMap<>();

    /**
     * Hands one damager every drop of the slot that the drop editor's settings allow him.
     */
    public static void spawnLoot(Player player, int slot, Location location, double damage) {
        ConfigurationSection drops = KingSlayer.config.getConfigurationSection("slayer." + slot + ".drops");
        // A slot without a drops section gives nothing.
        if (drops == null) return;

        // A player with no rank gets -1, which matches only drops whose dropPosition is also -1.
        int position = getPlayersPosition.getOrDefault(player.getUniqueId(), -1);
        boolean groundDrop = KingSlayer.config.getBoolean("slayer." + slot + ".dropStyle", true);
        boolean arenaRequired = KingSlayer.config.getBoolean("slayer." + slot + ".dropRequirement", false);

        for (String key : drops.getKeys(false)) {
            String path = "slayer." + slot + ".drops." + key;

            int dropPosition = KingSlayer.config.getInt(path + ".dropPosition", -1);
            // A dropPosition of -1 opens the drop to every rank; a value of 1 keeps it for the top
            // damager only.
            if (dropPosition != -1 && dropPosition != position) continue;
            if (damage < KingSlayer.config.getInt(path + ".minimumDamage", 1)) continue;

            if (arenaRequired) {
                Location at = player.getLocation();
                // Only X and Z are compared, each within globalScanRange of the given location, so
                // height is ignored; the message is sent once for every drop this check blocks.
                if (!at.getWorld().equals(location.getWorld()) || Math.abs(at.getX() - location.getX()) > KingSlayer.globalScanRange
                        || Math.abs(at.getZ() - location.getZ()) > KingSlayer.globalScanRange) {
                    player.sendMessage(KingSlayer.Prefix + "§cYou have to be within the battle arena range to receive drops!");
                    continue;
                }
            }

            // nextInt(100) gives 0 to 99, so a dropChance of 30 passes 30 times in 100, 100 always
            // passes and 0 never does.
            if (KingSlayer.random.nextInt(100) >= KingSlayer.config.getInt(path + ".dropChance", 1)) continue;

            if (KingSlayer.config.getBoolean(path + ".commandDrop", false)) {
                String command = KingSlayer.config.getString(path + ".commandForCommandDrop", "give %player% example_item");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
            } else {
                ItemStack drop = KingSlayer.config.getItemStack(path + ".drop", null);
                if (drop == null) continue;

                // With dropStyle on, which is the default, the item lands at the passed location,
                // not at the player.
                if (groundDrop) {
                    location.getWorld().dropItem(location, drop.clone());
                } else if (player.getInventory().firstEmpty() != -1) {
                    player.getInventory().addItem(drop.clone());
                } else {
                    // A random UUID key keeps stored drops from overwriting one another, and the
                    // config is saved at once so they survive a restart.
                    KingSlayer.config.set("unclaimed." + player.getUniqueId() + "." + UUID.randomUUID(), drop.clone());
                    KingSlayer.plugin.saveConfig();
                    player.sendMessage(KingSlayer.Prefix + "§cYour inventory is full! §7Use §a/claim §7to get your drop.");
                }
            }

            // This is sent for command drops as well as item drops, but not when the item is
            // missing.
            player.sendMessage(KingSlayer.config.getString(path + ".dropMessage", "§6§lCOOL DROP! §cExampleCorp's Earnings"));
            if (KingSlayer.config.getBoolean(path + ".playSound", false)) {
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            }
        }
    }
}
