/*
 * Intercepts typed commands and, when the configured time-check command is given a boss number,
 * replies with how long until that boss spawns. The remaining time comes from the spawning-time
 * map kept in KingSlayer. The status flag, command name and reply template are read from the
 * config on every event, so config edits apply without touching this listener.
 */
package us.zenravio.kingslayer.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import us.zenravio.kingslayer.Main.KingSlayer;

public class CheckTimeCMD implements Listener {
    /**
     * HIGHEST priority runs this after lower-priority handlers, so its cancel is among the last
     * decisions made on the command.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCMD(PlayerCommandPreprocessEvent event) {
        final Player player = event.getPlayer();
        final String message = event.getMessage();
        if (!message.startsWith("/")) return;

        final boolean checkTimeStatus = KingSlayer.config.getBoolean("KingSlayer.checkTimeStatus", true);
        final String checkTimeCommand = KingSlayer.config.getString("KingSlayer.checkTimeCMD", "timeleft");
        final String checkTimeOutput = KingSlayer.config.getString("KingSlayer.checkTimeOutput", "§7The Slayer will spawn in §a%time-formatted%");

        if (checkTimeStatus) {
            // Drops the slash and splits on single spaces, so "/timeleft 3" gives ["timeleft",
            // "3"].
            String[] args = message.substring(1).split(" ");
            final String command = args[0];

            String bossId = args.length >= 2 ? args[1] : null;

            if (command.equalsIgnoreCase(checkTimeCommand)) {
                // Cancelling stops the server from also running the typed text as a real command.
                event.setCancelled(true);
                try {
                    // With no argument, bossId is null, and Integer.parseInt(null) throws
                    // NumberFormatException, so that case also ends in the usage message.
                    int bossNumber = Integer.parseInt(bossId);

                    if (!KingSlayer.getSlayerSlotsSpawningTime.containsKey(bossNumber)) {
                        player.sendMessage("§cBoss will not spawn.");
                        return;
                    }

                    int seconds = KingSlayer.getSlayerSlotsSpawningTime.getOrDefault(bossNumber, -1);
                    // A stored -1 passes the containsKey check above, yet nothing is sent to the
                    // player.
                    if (seconds != -1) {
                        // Example: 125 seconds becomes 2 minutes and 5 seconds, shown as "02:05".
                        int minutes = seconds / 60;
                        int remainingSeconds = seconds % 60;
                        player.sendMessage(checkTimeOutput.replace("%time-formatted%", String.format("%02d:%02d", minutes, remainingSeconds)));
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage("§cCouldn't read that number!");
                    player.sendMessage("§cUsage: /" + command + " <BossID>");
                }
            }
        }
    }
}
