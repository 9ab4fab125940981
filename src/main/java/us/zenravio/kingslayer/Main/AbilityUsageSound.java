/*
 * Plays a rising chime to one player: three rounds of hat, pling and burp sounds, three ticks
 * apart, each 0.4 higher in pitch.
 */
package us.zenravio.kingslayer.Main;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AbilityUsageSound {

    public static void Play(Player player) {
        // A one-element array lets the anonymous task decrement the count, and its value 3 is also
        // read once as the timer period. Runs at ticks 0, 3 and 6 play pitches 0.5, 0.9 and 1.3,
        // and the run at tick 9 finds 0 and cancels.
        int[] delay = {3};
        new BukkitRunnable() {
            float pitch = 0.5f;
            @Override
            public void run() {
                if(delay[0] == 0) {
                    cancel();
                }
                else {
                    delay[0]--;
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, pitch);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, pitch);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, pitch);
                    pitch = pitch + 0.4f;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, delay[0]);
    }
}
