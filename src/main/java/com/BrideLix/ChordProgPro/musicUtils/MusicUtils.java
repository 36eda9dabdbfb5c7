/*
 * Static note and numeral lists shared by the chord-labelling and conversion code.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicUtils {
    /**
     * Keys are ordered by sharps in the key signature, so each index equals its sharp count;
     * fifthsFlats does the same for flats.
     */
    public static ArrayList<String> fifthsSharps = new ArrayList<String>(Arrays.asList("C", "G", "D", "A", "E", "B", "F#","C#"));
    public static ArrayList<String> fifthsFlats = new ArrayList<String>(Arrays.asList("C", "F", "Bb", "Eb", "Ab", "Db", "Gb","Cb"));

    public static ArrayList<String> romanNumeralsMajor = new ArrayList<String>(Arrays.asList("I", "ii", "iii", "IV", "V", "vi", "vii\u00b0"));
    public static ArrayList<String> romanNumeralsNaturalMinor = new ArrayList<String>(Arrays.asList("i", "ii\u00b0", "III", "iv", "v", "VI", "VII"));
    public static ArrayList<String> romanNumeralsHarmonicMinor = new ArrayList<String>(Arrays.asList("i", "ii\u00b0", "III+", "iv", "V", "VI", "\u266evii\u00b0"));
    public static ArrayList<String> romanNumeralsMelodicMinor = new ArrayList<String>(Arrays.asList("i", "ii\u00b0", "III+", "IV", "V", "\u266evi\u00b0", "\u266evii\u00b0"));
    public static ArrayList<String> romanNumeralsGeneric = new ArrayList<String>(Arrays.asList("i", "ii", "iii", "iv", "v", "vi", "vii"));

    /**
     * Matches the natural-minor list except that degree 5 is an upper-case V.
     */
    public static ArrayList<String> romanNumeralsMinorHack = new ArrayList<String>(Arrays.asList("i", "ii\u00b0", "III", "iv", "V", "VI", "VII"));

}
