/*
 * Converts between one-based scale degrees and chord names. A numeral comes from the major list
 * or, for every other mode, from the minor list in MusicUtils. An absolute chord name is found by
 * stepping from the tonic along a sharp or flat chromatic list by the mode's interval pattern,
 * then appending a quality suffix chosen by mode and degree. A separate helper cuts a chord name
 * down to its root letter and accidental.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.landabex.dacapo.musicUtils.ChromaticScale;
import java.util.ArrayList;

public class Convert {

    /**
     * scaleDegree must lie between 1 and 7, since it indexes a seven-entry list after subtracting
     * one; any non-major mode reads romanNumeralsMinorHack, which gives degree 5 as "V".
     */
    public static String relativeToRomanNumerals(int scaleDegree, Scale.Mode mode) {
        String romanNumeral = mode.equals(Scale.Mode.major) ? MusicUtils.romanNumeralsMajor.get(scaleDegree - 1) : MusicUtils.romanNumeralsMinorHack.get(scaleDegree - 1);
        romanNumeral = romanNumeral.replace("\u00c2","");
        return romanNumeral;
    }
    //take scaledegree, mode and tonic to a formed and correct chord
    public static String relativeToAbsolute(Integer scaleDegree, Scale.Mode mode, String tonic) {
        int noteIndex = 0;
        boolean isSharpScale = Scale.isSharpScale(tonic, mode);
        noteIndex = 0;
        String chord = "";
        int[] pattern = {};
        // The tonic decides sharp or flat spelling, and it must be written exactly as in the
        // chosen list for indexOf to find it.
        ArrayList<String> chromaticScale = isSharpScale ? ChromaticScale.chromaticSharpScale : ChromaticScale.chromaticFlatScale;
        noteIndex = chromaticScale.indexOf(tonic);

        // minor and naturalMinor share minorPattern; a mode matching none of the five leaves
        // pattern empty, and the index step below then throws ArrayIndexOutOfBoundsException.
        if (mode.equals(Scale.Mode.major))
            pattern = Scale.majorPattern;
        else if (mode.equals(Scale.Mode.naturalMinor) || mode.equals(Scale.Mode.minor))
            pattern = Scale.minorPattern;
        else if (mode.equals(Scale.Mode.melodicMinor))
            pattern = Scale.melodicMinor;
        else if (mode.equals(Scale.Mode.harmonicMinor))
            pattern = Scale.harmonicMinor;

        String addString = "";
        // In major, degrees 2, 3 and 6 get "m" and degree 7 gets "dim"; in harmonicMinor, degree 3
        // gets "aug" and degree 7 "dim". Degrees without a rule stay plain major letters.
        if (mode.equals(Scale.Mode.major)) {
            if (scaleDegree == 2 || scaleDegree == 3 || scaleDegree == 6) addString = "m";
            else if (scaleDegree == 7) addString = "dim";
            else addString = "";
        } else if (mode.equals(Scale.Mode.naturalMinor)) {
            if (scaleDegree == 1 || scaleDegree == 4 || scaleDegree == 5) addString = "m";
            else if (scaleDegree == 2) addString = "dim";
            else addString = "";
        } else if (mode.equals(Scale.Mode.harmonicMinor)) {
            if (scaleDegree == 1 || scaleDegree == 4) addString = "m";
            else if (scaleDegree == 2 || scaleDegree == 7) addString = "dim";
            else if (scaleDegree == 3) addString = "aug";
            else addString = "";
        } else if (mode.equals(Scale.Mode.melodicMinor)) {
            if (scaleDegree == 1) addString = "m";
            else if (scaleDegree == 2 || scaleDegree == 6 || scaleDegree == 7) addString = "dim";
            else if (scaleDegree == 3) addString = "aug";
            else addString = "";
        } else if (mode.equals(Scale.Mode.minor)) {
            // Differs from naturalMinor only at degree 5, which gets no suffix and so comes out as
            // a major chord.
            if (scaleDegree == 1 || scaleDegree == 4) addString = "m";
            else if (scaleDegree == 2) addString = "dim";
            else addString = "";
        }

        // Wraps only once by the list size, so tonic index plus offset must stay below twice the
        // size; with 12 entries, index 10 plus an offset of 7 gives 17, which wraps to 5.
        noteIndex+= pattern[scaleDegree - 1];
        if (noteIndex >= chromaticScale.size())
            noteIndex -= chromaticScale.size();
        chord = chromaticScale.get(noteIndex)+addString;

        return chord;
    }

    public static int absoluteToRelative(Scale.Mode mode, String tonic, String chord) {
        ChromaticScale.chromaticFlatScale.indexOf(tonic);
        String chordBasic = getChordBasic(chord);
        return -1;
    }

    /**
     * Keeps two characters when the rest of the name contains "b" or "#", otherwise one, so "Ebm"
     * gives "Eb", "F#7" gives "F#" and "Am" gives "A"; a one-character name is returned whole.
     */
    private static String getChordBasic(String chord) {
        String chordBasic = "";
        if (chord.length() == 1) chordBasic = chord;
        else {
            if (chord.substring(1, chord.length()).contains("b")) chordBasic = chord.substring(0, 2);
            else if (chord.substring(1, chord.length()).contains("#")) chordBasic = chord.substring(0, 2);
            else {
                chordBasic = chord.substring(0, 1);
            }
        }
        return chordBasic;
    }
}
