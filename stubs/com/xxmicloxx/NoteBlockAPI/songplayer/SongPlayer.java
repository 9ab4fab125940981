// Stand-in for the NoteBlockAPI plug-in (no registry serves it): plays a song's notes as sounds to its players on the scheduler while playing; stops at the end.
package com.xxmicloxx.NoteBlockAPI.songplayer;

import java.util.ArrayList;
import java.util.List;

import com.xxmicloxx.NoteBlockAPI.model.Song;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public abstract class SongPlayer {
    private static final Sound[] INSTRUMENTS = {Sound.BLOCK_NOTE_BLOCK_HARP, Sound.BLOCK_NOTE_BLOCK_BASS, Sound.BLOCK_NOTE_BLOCK_BASEDRUM,
            Sound.BLOCK_NOTE_BLOCK_SNARE, Sound.BLOCK_NOTE_BLOCK_HAT, Sound.BLOCK_NOTE_BLOCK_GUITAR, Sound.BLOCK_NOTE_BLOCK_FLUTE,
            Sound.BLOCK_NOTE_BLOCK_BELL, Sound.BLOCK_NOTE_BLOCK_CHIME, Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, Sound.BLOCK_NOTE_BLOCK_IRON_XYLOPHONE};

    protected final Song song;
    private final List<Player> players = new ArrayList<>();
    private boolean playing, autoDestroy, destroyed;
    private double position;
    private BukkitTask task;

    protected SongPlayer(Song song) {
        if (song == null) throw new IllegalArgumentException("a song player needs a song");
        this.song = song;
    }

    public void setAutoDestroy(boolean autoDestroy) { this.autoDestroy = autoDestroy; }

    public void addPlayer(Player player) { if (!players.contains(player)) players.add(player); }

    public void setPlaying(boolean playing) {
        if (destroyed) return;
        this.playing = playing;
        if (playing && task == null) {
            task = Bukkit.getScheduler().runTaskTimer(Bukkit.getPluginManager().getPlugin("NoteBlockAPI"), this::tick, 1, 1);
        } else if (!playing && task != null) {
            task.cancel();
            task = null;
        }
    }

    private void tick() {
        int from = (int) position;
        position += song.getSpeed() / 20;
        for (int t = from; t < (int) position; t++) {
            for (Song.Note note : song.getNotesAt(t)) {
                Sound sound = INSTRUMENTS[Math.min(note.instrument(), INSTRUMENTS.length - 1)];
                float pitch = (float) Math.pow(2, (note.key() - 45) / 12.0);
                // Every note plays at volume 1 wherever its layer volume stands, while
                // NoteBlockAPI scales each note by its layer's volume.
                for (Player player : players) player.playSound(player.getLocation(), sound, 1f, pitch);
            }
        }
        if (position >= song.getLength()) {
            setPlaying(false);
            position = 0;
            if (autoDestroy) destroy();
        }
    }

    public void destroy() {
        setPlaying(false);
        destroyed = true;
        players.clear();
    }
}
