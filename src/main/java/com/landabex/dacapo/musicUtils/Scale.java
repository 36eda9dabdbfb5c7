/*
 * Holds scale modes as semitone patterns, plus the key-signature, sharp-or-flat and spelling rules
 * that ScaleGenerator builds on. Mode stores each pattern and gives a key-signature count for a
 * tonic name. getNormalizedScale turns a tonic and a Mode into pitch names by stepping through
 * ChromaticScale.chromaticFlatScale. isSharpScale sorts a tonic into the sharp or flat tonic lists
 * kept here. Both methods first pass the tonic through Note.normalizeNote, so different input
 * spellings reach the same lookup.
 */
package com.landabex.dacapo.musicUtils;

import com.landabex.dacapo.Views.StaffNote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Scale {


    /**
     * Each pattern lists semitone offsets from the tonic. MELODIC_MINOR holds 15 offsets, rising
     * to the octave at 12 and then falling back to 0, so one array carries both directions.
     */
    public enum Mode {
        MAJOR(new int[]{0, 2, 4, 5, 7, 9, 11},null, "major"),
        MINOR( new int[]{0, 2, 3, 5, 7, 8, 10}, null,"minor"),
        HARMONIC_MINOR(new int[]{0, 2, 3, 5, 7, 8, 11}, null,"harmonic minor"),
        MELODIC_MINOR(new int[]{0, 2, 3, 5, 7, 9, 11, 12, 10, 8, 7, 5, 3, 2, 0},null, "melodic minor");

        private final int[] pattern;
        private final int[] scaleDegrees;
        private String mode;

        Mode(int[] pattern, int[] scaleDegrees, String mode) {
            this.scaleDegrees = scaleDegrees;
            this.pattern = pattern;
            this.mode = mode;
        }

        public int[] getPattern() { return pattern; }
        public int[] getScaleDegrees() {
            // Every mode passes null for its degrees, so each call returns a fresh array 1 to 7.
            if (this.scaleDegrees == null) return new int[]{1,2,3,4,5,6,7};
            else return this.scaleDegrees;
        }

        @Override
        public String toString() {
            return this.mode;
        }

        /**
         * Sharps come back as a positive count and flats as a negative count, taken from the index
         * in the circle-of-fifths list: major D gives 2, major Eb gives -3 and minor G gives -2. A
         * tonic in neither list gives 100, the THEORETICAL_KEY value. C and A match the sharp list
         * first, so they give 0.
         */
        public int getKeySignature(String tonic) {
            if (Mode.MAJOR.equals(this)) {
                int positiveSigns = Arrays.asList(new String[] {"C", "G", "D", "A", "E", "B", "F#", "C#"}).indexOf(tonic);
                if (positiveSigns == -1) {
                    positiveSigns = Arrays.asList(new String[] {"C", "F", "Bb", "Eb", "Ab", "Db", "Gb", "Cb"}).indexOf(tonic);
                    if (positiveSigns != -1) positiveSigns *= -1;
                    else positiveSigns = 100;
                }
                return positiveSigns;
            }
            if (Mode.MINOR.equals(this) || Mode.HARMONIC_MINOR.equals(this) || Mode.MELODIC_MINOR.equals(this)) {

                int positiveSigns = Arrays.asList(new String[] {"A", "E", "B", "F#", "C#", "G#", "D#", "A#"}).indexOf(tonic);
                if (positiveSigns == -1) {
                    positiveSigns = Arrays.asList(new String[] {"A", "D", "G", "C", "F", "Bb", "Eb", "Ab"}).indexOf(tonic);
                    if (positiveSigns != -1) positiveSigns *= -1;
                    else positiveSigns = 100;
                }
                return positiveSigns;

            }

            return NOT_IMPLEMENTED;
        }


    }

    public static final int THEORETICAL_KEY = 100;
    private static final int NOT_IMPLEMENTED = 200;

    /**
     * Tonics are grouped by key-signature family and ordered by accidental count. C appears only
     * among the sharp majors and A only among the sharp minors, so isSharpScale treats both as
     * sharp.
     */
    static String[] flatMinorScales = new String[] {"D", "G", "C", "F", "Bb", "Eb", "Ab"};
    static String[] flatMajorScales = new String[] {"F", "Bb", "Eb", "Ab", "Db", "Gb"};
    static String[] sharpMinorScales = new String[] {"A", "E", "B", "F#", "C#", "G#", "D#"};
    static String[] sharpMajorScales = new String[] {"C", "G", "D", "A", "E", "B", "F#"};

    public static String[] naturalScale = new String[] {"C", "D", "E", "F", "G", "A", "B"};




    // The difference is not computed yet; always returns 0.
    public static int getSemitoneDifference(SimpleNote simpleNote, StaffNote selectedNote) {
        SimpleNote note = Note.normalizeNote(simpleNote);
        SimpleNote tonic = Note.normalizeNote(selectedNote);
        List<String> scale = Arrays.asList(naturalScale);
        int octaveDifference = Math.abs(note.getOctave() - tonic.getOctave());
        String noteCapped = note.getStep().substring(0, 1).toUpperCase();
        String tonicCapped = tonic.getStep().substring(0, 1).toUpperCase();

        int noteIndex = scale.indexOf(noteCapped);
        int tonicIndex = scale.indexOf(tonicCapped);

        return 0;
    }

    public static List<String> getFlatMinorScales() {
        return Arrays.asList(flatMinorScales);
    }

    public static List<String> getSharpMinorScales() {
        return Arrays.asList(sharpMinorScales);
    }

    public static List<String> getFlatMajorScales() {
        return Arrays.asList(flatMajorScales);
    }

    public static  List<String> getSharpMajorScales() {
        return Arrays.asList(sharpMajorScales);
    }

    /**
     * The sharp lists are compared against Note.getSharpNote of the normalized tonic, and the flat
     * lists against the normalized tonic itself. A tonic in none of them falls through to true.
     * Every mode other than MAJOR uses the minor lists.
     */
    public static boolean isSharpScale(String tonic, Mode scaleType) {
        String tonicSharp = Note.normalizeNote(tonic);
        String tonicNormalized = Note.getSharpNote(tonicSharp);
        if (scaleType.equals(Mode.MAJOR)) {
            for (int i = 0;i < Scale.sharpMajorScales.length;i++) {
                if (Scale.sharpMajorScales[i].equals(tonicNormalized)) return true;
            }
            for (int i = 0;i < Scale.flatMajorScales.length;i++) {
                if (Scale.flatMajorScales[i].equals(tonicSharp)) return false;
            }
        } else {
            for (int i = 0;i < Scale.sharpMinorScales.length;i++) {
                if (Scale.sharpMinorScales[i].equals(tonicNormalized)) return true;
            }
            for (int i = 0;i < Scale.flatMinorScales.length;i++) {
                if (Scale.flatMinorScales[i].equals(tonicSharp)) return false;
            }
        }

        return true;
    }

    public static String CapFirstLetter(String str) {
        // An empty string makes substring(0, 1) throw StringIndexOutOfBoundsException.
        return str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
    }

    /**
     * The capitalized tonic must appear in chromaticFlatScale, or indexOf gives -1 and the first
     * lookup uses index -1. Each offset is added to the tonic index and wrapped once by 12: a
     * tonic at index 9 with offset 5 gives 14, which becomes 2. The largest offset, 12, stays in
     * range because one subtraction is enough.
     */
    public static ArrayList<String> getNormalizedScale(String tonic, Mode mode) {

        ArrayList<String> chromatic_flat_scale = ChromaticScale.chromaticFlatScale;

        String tonicCapped = Scale.CapFirstLetter(Note.normalizeNote(tonic));

        int [] pattern = mode.getPattern();
        if (pattern == null) return null;
        ArrayList<String> result = new ArrayList<>();

        int indexOfTonic = chromatic_flat_scale.indexOf(tonicCapped);

        for(int i = 0; i < pattern.length ; i++){

            int newIndex =  pattern[i] + indexOfTonic;
            if (newIndex > 11){
                newIndex = newIndex - 12;
            }
            result.add(i, chromatic_flat_scale.get(newIndex));

        }

        return result;
    }


}
