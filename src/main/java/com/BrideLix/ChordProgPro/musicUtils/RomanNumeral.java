/*
 * Labels a chord with a Roman numeral and figures relative to its key. The numeral's case follows
 * the chord type: upper for the major, dominant, augmented and suspended types listed, lower
 * otherwise. In root position the right side shows quality marks, and in inversions it shows
 * inversion figures. After setSecondaryDominantTo, the top-left reads V with figures, a slash and
 * the next chord's plain numeral.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class RomanNumeral implements IChordType {
    /**
     * Rebuilt from empty on every getSimpleLeftTopString call, so it only holds the last numeral
     * produced.
     */
    String baseChordString = "";
    Chord chord;
    boolean isSecondaryDominant = false;
    /**
     * Only getLeftTopString sets or clears this; while true, both right-side getters return "".
     */
    boolean returnEmptyString;

    /**
     * Target of the secondary dominant; its romanNumeral must be a RomanNumeral, because
     * getLeftTopString casts it.
     */
    Chord nextChord = null;

    public RomanNumeral(Chord chord) {
        this.returnEmptyString = false;
        this.chord = chord;
    }

    public RomanNumeral(String scaleTonic, String scaleModeString, Scale.Mode mode) {
    }

    /**
     * Only ever sets the flag, so once called, this label stays a secondary dominant.
     */
    public void setSecondaryDominantTo(Chord chord2) {
        this.isSecondaryDominant = true;
        nextChord = chord2;
    }

    public boolean getIsSeondaryDominant() {
        return this.isSecondaryDominant;
    }

    @Override
    public String getLeftTopString() {
        if (!this.isSecondaryDominant) return getSimpleLeftTopString();
        // Clears the flag left by a previous call so the figures below are read. A root-position
        // majorminor7 whose target's plain numeral is "ii" builds "V7/ii", since the top figure is
        // "7" and the bottom "".
        returnEmptyString = false;
        String romanNumeral = "V"+getRightTopString()+getRightBottomString()+"/";
        romanNumeral = romanNumeral+((RomanNumeral)this.nextChord.romanNumeral).getSimpleLeftTopString();
        // From here on both right-side strings return "", so the figures are not shown twice; the
        // flag is cleared again when the label is next built.
        returnEmptyString = true;
        return romanNumeral;
    }
    //Gets the romanNumeral when this chord is not treated as a secondary dominant
    public String getSimpleLeftTopString() {
        String baseNote = MyUtils.CapFirstLetter(Chord.getBaseNote(this.chord.getChordString()).toLowerCase());
        baseChordString = "";
        Chord.ChordType chordType = this.chord.chordType;
        ArrayList<String> scale = Scale.getScale(this.chord.scaleTonic, this.chord.scaleMode);
        // When the spelling is not in the scale, the flat spelling from normalizeNote is tried; a
        // note in neither form gives -1, and the numeral lookup throws.
        int scaleDegree = scale.indexOf(scale.indexOf(baseNote)==-1 ? Note.normalizeNote(baseNote) : baseNote);
        String romanNumeral = MusicUtils.romanNumeralsGeneric.get(scaleDegree);
        // A base note at scale index 1 gives "ii" from the generic list; as a majorminor7 it
        // becomes "II", while a minorminor7 stays "ii".
        if (chordType.equals(Chord.ChordType.major) ||
                chordType.equals(Chord.ChordType.majorminor7) ||
                chordType.equals(Chord.ChordType.add9) ||
                chordType.equals(Chord.ChordType.aug) ||
                chordType.equals(Chord.ChordType.aug7) ||
                chordType.equals(Chord.ChordType.chord7Sus4) ||
                chordType.equals(Chord.ChordType.chord9sus4) ||
                chordType.equals(Chord.ChordType.majorChord7b5) ||
                chordType.equals(Chord.ChordType.majorChord7b9) ||
                chordType.equals(Chord.ChordType.majorChord7sharp9) ||
                chordType.equals(Chord.ChordType.majorChord7sharp11) ||
                chordType.equals(Chord.ChordType.majorChord9) ||
                chordType.equals(Chord.ChordType.majorChord13sharp11) ||
                chordType.equals(Chord.ChordType.majorChordMaj7) ||
                chordType.equals(Chord.ChordType.majorChordMaj79) ||
                chordType.equals(Chord.ChordType.majorChordSixth) ||
                chordType.equals(Chord.ChordType.sus4)||
                chordType.equals(Chord.ChordType.sus))
            baseChordString += romanNumeral.toUpperCase();
        else baseChordString += romanNumeral.toLowerCase();

        return baseChordString;
    }

    @Override
    public String getRightTopString() {
        if (returnEmptyString) return "";
        String semiDiminished = "";
        // Root position (inversion below 1) shows the quality mark; any type without a case gets
        // "".
        if (chord.getInversion() < 1) {
            switch (chord.chordType) {
                case minorminor7:
                case majorminor7:
                    return "7";
                case majorChordMaj7:
                    // I and IV in a major key show a plain 7
                    boolean isDominantModeFour = (chord.romanNumeral.getLeftTopString().equals("I") && chord.scaleMode.equals(Scale.Mode.major)) ||
                            ((chord.romanNumeral.getLeftTopString().equals("IV") && chord.scaleMode.equals(Scale.Mode.major)));
                        if (isDominantModeFour)
                            return "7";
                    return "M7";
                case minorChordMaj7:
                    return "M7";
                case aug:
                case aug7:
                    return "+";
                case majorChord7b5:
                case minorChord7b5:
                    return "\u00f87";
                case dim:
                    return "\u00B0";
                case dim7:
                    return "\u00B07";
                default:
                    return semiDiminished;
            }
        }
        // Inverted triads and first-inversion seventh chords show 6 on top; with the lower figure
        // this gives 6, 64 and 65. Seventh chords show 4 over 3 in second inversion and 2 in third.
        if ((chord.chordType.equals(Chord.ChordType.majorminor7) || chord.chordType.equals(Chord.ChordType.minorminor7)) && chord.getInversion() != 1) {
            if (chord.getInversion() == 2) semiDiminished = "4";
            else semiDiminished = "2";
        } else {
            semiDiminished = "6";
        }
        return semiDiminished;
    }

    @Override
    public String getRightBottomString() {
        if (this.returnEmptyString) return "";
        String semiDiminished = "";
        // A second-inversion triad gives 4 beneath; a seventh chord gives 5 in first inversion and 3 in second.
        if (chord.getInversion() == 2 && !chord.chordType.equals(Chord.ChordType.majorminor7) && !chord.chordType.equals(Chord.ChordType.minorminor7)) semiDiminished = "4";
        else  if (chord.getInversion() != 3) {
            if (chord.chordType.equals(Chord.ChordType.majorminor7) || chord.chordType.equals(Chord.ChordType.minorminor7)) {
                if (chord.getInversion() == 1) semiDiminished = "5";
                else if (chord.getInversion() == 2) semiDiminished = "3";
            }
        }

        return semiDiminished;
    }

    @Override
    public String getLeftBottomString() {
        return "";
    }

    @Override
    public boolean hasLeftBottomView() {
        return false;
    }
    protected enum RomanNumeralAugmentation {
        halfDiminshedSeventh,
        diminishedSeventh,
        diminished,
        augmented
    }
}
