package com.landabex.dacapo.musicUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The twelve pitch classes from C, spelled with flats and with sharps, in the same order, so an
 * index in one list names the same pitch in the other.
 */
public class ChromaticScale {
    public static final ArrayList<String> chromaticFlatScale = new ArrayList<>(Arrays.asList("C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"));
    public static final ArrayList<String> chromaticSharpScale = new ArrayList<>(Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"));

    /**
     * The twelve notes of one octave, from C, in flat spelling.
     */
    public static ArrayList<SimpleNote> getChromaticScale(int octave) {
        ArrayList<SimpleNote> notes = new ArrayList<>();
        for (String step : chromaticFlatScale) {
            notes.add(new SimpleNote(step, octave));
        }
        return notes;
    }
}
