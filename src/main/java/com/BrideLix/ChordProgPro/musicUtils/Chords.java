/*
 * Names the diatonic chord functions for minor and major keys as two enums, with constants ordered
 * by scale degree.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import java.util.HashMap;

public class Chords {

    public static int getScaleDegree(Scale.Mode mode, String tonic, String chord) {

        if (!mode.equals(Scale.Mode.major)) {
            HashMap<String, Integer> chordMap = new HashMap<>();
            chordMap.put("am", 1);
            chordMap.put("bdim", 2);
            chordMap.put("bdim7", 2);
            chordMap.put("c", 3);
            chordMap.put("c/e", 3);
            chordMap.put("c/g", 3);
            chordMap.put("dm", 4);
            chordMap.put("dm7", 4);
            chordMap.put("em", 5);
            chordMap.put("e", 5);
            chordMap.put("e/g#", 5);
            chordMap.put("f", 6);
            chordMap.put("f/a", 6);
            chordMap.put("g", 7);
        }

        return 1;
    }

    /**
     * Carries eight names, with both subtonic and leading for the seventh degree, so ordinal()
     * equals degree minus one only up to subtonic.
     */
    public enum DiatonicFunctionMinor {
        tonic,
        supertonic,
        mediant,
        subdominant,
        dominant,
        submediant,
        subtonic,
        leading
    }

    /**
     * Ends with tonic6 after the seven degrees, so ordinal() equals degree minus one only for the
     * first seven constants.
     */
    public enum DiatonicFunctionMajor {
        tonic,
        supertonic,
        mediant,
        subdominant,
        dominant,
        submediant,
        leading,
        tonic6;
    }

    public static int getDiatonicInteger(Scale.Mode mode, String tonic, String chord) {
        return 1;
    }

}
