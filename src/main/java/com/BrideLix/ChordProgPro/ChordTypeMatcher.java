/*
 * Matches a chord when its chordType equals the type given at construction, for use with
 * getIndexesOfChords.
 */
package com.BrideLix.ChordProgPro;

import com.BrideLix.ChordProgPro.musicUtils.Chord;

public class ChordTypeMatcher implements IChordMatch {

    Chord.ChordType typeToMatch;

    public ChordTypeMatcher(Chord.ChordType type) {
        this.typeToMatch = type;
    }

    @Override
    public boolean match(Chord chord) {
        return chord.chordType.equals(this.typeToMatch);
    }
}
