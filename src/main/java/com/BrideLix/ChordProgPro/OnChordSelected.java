/*
 * Single-method callback interface that receives a Chord value.
 */
package com.BrideLix.ChordProgPro;

import com.BrideLix.ChordProgPro.musicUtils.Chord;

public interface OnChordSelected {

    void selected(Chord input);
}
