/*
 * Matches chords by their chord strings with letter case ignored, so a matcher built on "Am"
 * accepts a chord whose string is "am".
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.BrideLix.ChordProgPro.IChordMatch;

public class ChordMatcher implements IChordMatch {
    Chord chord1;
    public ChordMatcher(Chord chord) {
        this.chord1 = chord;
    }
    @Override
    public boolean match (Chord chord2) {
        return chord2.chordString.toLowerCase().equals(chord1.chordString.toLowerCase());
    }
}
