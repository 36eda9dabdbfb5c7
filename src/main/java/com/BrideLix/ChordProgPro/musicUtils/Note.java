/*
 * Respells note names between the sharp and flat chromatic lists in ChromaticScale, relying on
 * both lists holding the same pitch at the same index. normalizeNote reduces a name with any
 * number of accidentals to its flat spelling, and getSharpNote builds on that to return the sharp
 * spelling.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.landabex.dacapo.musicUtils.ChromaticScale;

/**
* musical notes
*/

 public class Note {
    //converts a note with an accidental to its enharmonic equivalent; single letters are returned as they are
    public static String getEnHarmonisk(String baseNote) {
        // Any name longer than one character is handled as carrying an accidental, so it must be
        // spelled as in the chromatic lists; otherwise indexOf gives -1 and get throws.
        boolean isBaseNote = baseNote.length() == 1 ? true : false;
        if (baseNote.length() > 1) {
            if (baseNote.substring(1, 2).equals("b") || (baseNote.substring(1, 2).equals("#")))
                isBaseNote = false;
        }

        if (isBaseNote) return baseNote;
        boolean isSharp = baseNote.contains("#");
        int indexOf = isSharp ? ChromaticScale.chromaticSharpScale.indexOf(baseNote) : ChromaticScale.chromaticFlatScale.indexOf(baseNote);
        return isSharp ? ChromaticScale.chromaticFlatScale.get(indexOf) : ChromaticScale.chromaticSharpScale.get(indexOf);
    }

    /**
     * A single character comes back unchanged, without upper-casing. Longer names count every "b"
     * and "#" after the first letter and shift its flat-list index by sharps minus flats, so "Dbb"
     * lands two steps below D; the shift wraps by twelve only once.
     */
    public static String normalizeNote(String chord) {
        String base = "";
        if (chord.length() == 1) return chord;
        base = chord.substring(0,1).toUpperCase();
        int baseIndex = ChromaticScale.chromaticFlatScale.indexOf(base);
        int flats=0, sharps=0;
        // i is advanced inside the first substring call, so the second check reads the same
        // character at i-1.
        for (int i = 1; i < chord.length();) {
            if (chord.substring(i, ++i).equals("b")) flats++;
            if (chord.substring(i-1, i).equals("#")) sharps++;
        }
        baseIndex += sharps-flats;
        if (baseIndex >= 12) baseIndex -=12;
        else if (baseIndex < 0) {baseIndex +=12;}
        base = ChromaticScale.chromaticFlatScale.get(baseIndex);
        return base;
    }

    /**
     * Single-letter input is not upper-cased by normalizeNote, so it must already be upper case to
     * be found.
     */
    public static String getSharpNote(String note) {
        note = normalizeNote(note);
        int baseIndex = ChromaticScale.chromaticFlatScale.indexOf(note);
        return ChromaticScale.chromaticSharpScale.get(baseIndex);
    }
}
