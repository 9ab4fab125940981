/*
 * Plays two level-up sounds to one player on consecutive ticks, the second one higher.
 */
package us.zenravio.kingslayer.Main;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class EntropyCatalystHit {

    public static void Play(Player player) {
        new BukkitRunnable() {
            float pitch = 1f;
            @Override
            public void run() {
                // Pitch goes 1.0 and then 1.5, both played, and at 2.0 the third run cancels
                // without any sound.
                if(pitch >= 2f) {
                    cancel();
                }
                else {
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, pitch);
                    pitch = pitch + 0.5f;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }
}
