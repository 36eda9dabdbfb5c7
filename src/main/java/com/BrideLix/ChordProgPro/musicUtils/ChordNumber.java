/*
 * Labels a chord with its scale-degree number as a plain digit string in the top-left position;
 * the other positions stay empty or null, and no bottom-left view is used.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import java.util.ArrayList;

public class ChordNumber implements IChordType {
    Chord chord;
    public ChordNumber(Chord chord){
        this.chord = chord;
    }
    /**
     * Finds the base note's zero-based index in the key's scale, trying the enharmonic spelling
     * when the note as written is absent, and adds one. The third entry therefore gives "3", and a
     * note found in neither spelling gives "0".
     */
    @Override
    public String getLeftTopString() {
        ArrayList<String> scale = Scale.getScale(this.chord.scaleTonic,this.chord.scaleMode);
        String baseString="";
        baseString += scale.indexOf(scale.indexOf(chord.baseNote) == -1 ? Note.getEnHarmonisk(chord.baseNote) : chord.baseNote)+1;
        return baseString;
    }

    @Override
    public String getLeftBottomString() {
        return null;
    }

    @Override
    public String getRightBottomString() {
        return "";
    }
    @Override
    public String getRightTopString() {
        return "";
    }

    @Override
    public boolean hasLeftBottomView() {
        return false;
    }
}
