/*
 * A single-method test that reports whether a given chord satisfies some condition.
 */
package com.BrideLix.ChordProgPro;

import com.BrideLix.ChordProgPro.musicUtils.Chord;

public interface IChordMatch {
    public boolean match(Chord chord);
}
