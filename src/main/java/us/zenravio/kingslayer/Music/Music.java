/*
 * Plays .nbs songs from plugins/KingSlayer/Songs to a single player through NoteBlockAPI, and does
 * nothing when that plugin is not loaded. Each method builds its own RadioSongPlayer, which
 * auto-destroys when the song ends. Each one also stops its song earlier: Play when the player's
 * fight ends, PlayPreview after ten seconds and PlayEndSong after fifteen.
 */
package us.zenravio.kingslayer.Music;

import com.xxmicloxx.NoteBlockAPI.model.Song;
import com.xxmicloxx.NoteBlockAPI.songplayer.RadioSongPlayer;
import com.xxmicloxx.NoteBlockAPI.songplayer.SongPlayer;
import com.xxmicloxx.NoteBlockAPI.utils.NBSDecoder;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Music {

    public static void Play(Player player, String songName) {
        if (Bukkit.getPluginManager().getPlugin("NoteBlockAPI") == null) { return; }
        // The path is relative to the server's working directory and adds ".nbs" to the name, so
        // "Frisbee" reads plugins/KingSlayer/Songs/Frisbee.nbs.
        Song song = NBSDecoder.parse(new File("plugins/KingSlayer/Songs/" + songName + ".nbs"));
        // The decoder gives null for a missing file, and there is no song to play.
        if (song == null) { return; }
        SongPlayer sp = new RadioSongPlayer(song);
        sp.setAutoDestroy(true);
        sp.addPlayer(player);
        sp.setPlaying(true);
        BukkitRunnable task = new BukkitRunnable() {
            public void run() {
                // The song keeps going while the player is in Slayer.isInFight and not in
                // witnessingDeathAnimation. Once either check fails, the song player is destroyed
                // and the task cancels.
                if (Slayer.isInFight.contains(player) && !Slayer.witnessingDeathAnimation.contains(player)) { return; }
                sp.destroy();
                this.cancel();
            }
        };
        // The first check comes after 5 ticks, and later checks come every 13 ticks.
        task.runTaskTimer(KingSlayer.plugin, 5L, 13L);
    }

    public static void PlayPreview(Player player, String songName) {
        if (Bukkit.getPluginManager().getPlugin("NoteBlockAPI") == null) {
            player.sendMessage(KingSlayer.Prefix + "§cNoteBlockAPI is required to use this feature!");
            return;
        }
        // Closes the player's open inventory before the preview starts.
        player.closeInventory();
        Song song = NBSDecoder.parse(new File("plugins/KingSlayer/Songs/" + songName + ".nbs"));
        if (song == null) { return; }
        SongPlayer sp = new RadioSongPlayer(song);
        sp.setAutoDestroy(true);
        sp.addPlayer(player);
        sp.setPlaying(true);
        player.sendMessage(KingSlayer.Prefix + "§7Song preview has started. §a10 §7seconds remaining.");
        // 200 ticks is ten seconds at 20 ticks a second. The closing message and sound come even
        // if the song ended earlier.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            sp.destroy();
            player.sendMessage(KingSlayer.Prefix + "§7What a great song!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_YES, 1f, 2f);
        }, 200L);
    }

    public static void PlayEndSong(Player player, String songName) {
        if (Bukkit.getPluginManager().getPlugin("NoteBlockAPI") == null) { return; }

        Song song = NBSDecoder.parse(new File("plugins/KingSlayer/Songs/" + songName + ".nbs"));
        if (song == null) { return; }
        SongPlayer sp = new RadioSongPlayer(song);
        sp.setAutoDestroy(true);
        sp.addPlayer(player);
        sp.setPlaying(true);
        // Stops the end song after 300 ticks, which is fifteen seconds.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            sp.destroy();
        }, 300L);
    }

}
