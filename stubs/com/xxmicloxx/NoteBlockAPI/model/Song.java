// Stand-in for the NoteBlockAPI plug-in (no registry serves it): a decoded song, its notes by tick.
package com.xxmicloxx.NoteBlockAPI.model;

import java.util.List;
import java.util.Map;

public class Song {
    private final String title;
    private final float speed;
    private final int length;
    private final Map<Integer, List<Note>> notes;

    public Song(String title, float speed, int length, Map<Integer, List<Note>> notes) {
        this.title = title;
        this.speed = speed;
        this.length = length;
        this.notes = notes;
    }

    public String getTitle() { return title; }

    /** Song ticks a second. */
    public float getSpeed() { return speed; }

    public int getLength() { return length; }

    public List<Note> getNotesAt(int tick) { return notes.getOrDefault(tick, List.of()); }

    public record Note(int instrument, int key) { }
}
