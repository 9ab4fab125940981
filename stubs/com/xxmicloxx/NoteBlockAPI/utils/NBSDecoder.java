// Stand-in for the NoteBlockAPI plug-in (no registry serves it): reads a .nbs file (classic and versioned headers), null when it is missing or unreadable.
package com.xxmicloxx.NoteBlockAPI.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.xxmicloxx.NoteBlockAPI.model.Song;

public class NBSDecoder {
    public static Song parse(File file) {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file.toPath()))) {
            int length = readShort(in), version = 0;
            if (length == 0) {
                version = in.readUnsignedByte();
                in.readUnsignedByte(); // vanilla instrument count
                if (version >= 3) length = readShort(in);
            }
            readShort(in); // layers
            String title = readString(in);
            readString(in); // author
            readString(in); // original author
            readString(in); // description
            float speed = readShort(in) / 100f;
            in.skipNBytes(3 + 4 * 5); // auto-save, auto-save duration, time signature, statistics
            readString(in); // MIDI file name
            if (version >= 4) in.skipNBytes(4); // loop, max loop count, loop start
            Map<Integer, List<Song.Note>> notes = new HashMap<>();
            int tick = -1;
            for (int jump = readShort(in); jump != 0; jump = readShort(in)) {
                tick += jump;
                for (int layerJump = readShort(in); layerJump != 0; layerJump = readShort(in)) {
                    int instrument = in.readUnsignedByte(), key = in.readUnsignedByte();
                    if (version >= 4) in.skipNBytes(4); // velocity, panning, pitch
                    notes.computeIfAbsent(tick, t -> new ArrayList<>()).add(new Song.Note(instrument, key));
                }
            }
            return new Song(title, speed, Math.max(length, tick + 1), notes);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int readShort(DataInputStream in) throws IOException {
        return in.readUnsignedByte() | (in.readUnsignedByte() << 8);
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = readShort(in) | (readShort(in) << 16);
        return new String(in.readNBytes(length));
    }
}
