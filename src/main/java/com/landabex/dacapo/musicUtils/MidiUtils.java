/*
 * Converts between note names with octaves and MIDI numbers, using its own twelve-name flat and
 * sharp lists in which C is index 0 and octave 4 starts at 60.
 */
package com.landabex.dacapo.musicUtils;

import com.landabex.dacapo.Views.INote;

import java.util.Arrays;
import java.util.List;

public class MidiUtils {
    private final static List<String> chromaticScaleFlat = Arrays.asList("C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B");
    private final static List<String> chromaticScaleSharp = Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    /**
     * Normalizing first lets spellings outside the flat list resolve: Cb4 becomes B3 and gives 11
     * + 48 = 59.
     */
    public static int getMidiIndex(INote note) {
        SimpleNote simpleNote = Note.normalizeNote(note);
        return getMidiIndex(simpleNote.getStep(), simpleNote.getOctave());
    }

    /**
     * The name must be exactly a flat-list entry: C4 gives 0 + 12 * 5 = 60, and a sharp name or
     * unknown name returns 0.
     */
    public static int getMidiIndex(String noteName, int octave) {
        int x = MidiUtils.chromaticScaleFlat.indexOf(noteName);
        if (x != -1) {
            return x + (12 * (octave + 1));
        } else {
            return 0;
        }
    }

    private static int getMidiIndex(String note) {
        int octaveRoot = -1;
        String noteName = null;
        if (note.length() == 2) {
            noteName = note.substring(0, 1);
            octaveRoot = Integer.parseInt(note.substring(1, 2));
        } else if (note.length() == 3) {
            noteName = note.substring(0, 2);
            octaveRoot = Integer.parseInt(note.substring(2, 3));

        }
        return getMidiIndex(noteName, octaveRoot);
    }

    public static SimpleNote getSimpleNoteByIndex(int i) {
        return Note.convertFromStr(MidiUtils.getNoteByIndex(i));
    }

    /**
     * Maps an index to a flat name plus octave: 61 gives octave 61 / 12 - 1 = 4, and 61 - 48 = 13
     * reduces to 1, so the result is Db4.
     */
    public static String getNoteByIndex(int i) {
        int octaveRoot;
        octaveRoot = (int) Math.floor(i / 12) - 1;

        i = i - 12 * octaveRoot;
        while (i > 11) {
            i = i - 12;
        }


        return MidiUtils.chromaticScaleFlat.get(i) + octaveRoot;
    }

    public static String getStepByMidiId(int i, boolean flat) {
        List<String> useThisScale = (flat) ? chromaticScaleFlat : chromaticScaleSharp;
        int octaveRoot;
        octaveRoot = (int) Math.floor(i / 12) - 1;

        i = i - 12 * octaveRoot;
        while (i > 11) {
            i = i - 12;
        }

        return useThisScale.get(i);
    }
}
