/*
 * Labels a chord with its function symbol in a key. The top-left shows the symbol for the chord's
 * scale position, the bottom-left the figure for its inversion, and the top-right "7" for the two
 * seventh types.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DiatonicFunction implements IChordType {
    /**
     * Indexed by zero-based scale position, so a scale list needs seven notes for each position to
     * resolve.
     */
    public static ArrayList<String> diatonicFunctions = new ArrayList<String>(Arrays.asList("T","Sp","Dp","S","D","Tp","Dm"));
    private final Chord chord;

    public DiatonicFunction(Chord chord) {
        this.chord = chord;
    }

    @Override
    public String getLeftTopString() {
        ArrayList<String> scale = Scale.getScale(this.chord.scaleTonic,this.chord.scaleMode);
        // Falls back to the enharmonic spelling when the scale spells the note the other way; a
        // note in neither spelling gives -1, and get then throws.
        int scaleIndex = scale.indexOf(scale.indexOf(chord.baseNote) == -1 ? Note.getEnHarmonisk(chord.baseNote) : chord.baseNote);
        String function = diatonicFunctions.get(scaleIndex);
        return function;
    }

    @Override
    public String getLeftBottomString() {
        // Inversions 1, 2 and 3 give "3", "5" and "7"; root position and any other value give "".
        return chord.inversion == 1 ? "3" : (chord.getInversion() == 2 ? "5" : (chord.getInversion() == 3 ? "7" : "") );
    }

    @Override
    public String getRightTopString() {
        return chord.chordType.equals(Chord.ChordType.majorminor7) || chord.chordType.equals(Chord.ChordType.minorminor7) ? "7" : "";
    }

    @Override
    public String getRightBottomString() {
        return null;
    }

    @Override
    public boolean hasLeftBottomView() {
        return false;
    }
}
