// Stand-in for the NoteBlockAPI plug-in (no registry serves it): a song player heard the same wherever its players stand.
package com.xxmicloxx.NoteBlockAPI.songplayer;

import com.xxmicloxx.NoteBlockAPI.model.Song;

public class RadioSongPlayer extends SongPlayer {
    public RadioSongPlayer(Song song) {
        super(song);
    }
}
