/*
 * Common shape of a chord label: four corner strings plus a flag for a bottom-left view.
 */
package com.BrideLix.ChordProgPro.musicUtils;

public interface IChordType {
    String getLeftTopString();
    String getLeftBottomString();
    String getRightTopString();
    String getRightBottomString();
    boolean hasLeftBottomView();
}
