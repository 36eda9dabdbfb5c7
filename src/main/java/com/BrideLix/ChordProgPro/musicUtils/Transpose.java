/*
 * Swaps a note's spelling between the sharp and flat chromatic lists by reading the other list at
 * the same index.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.landabex.dacapo.musicUtils.ChromaticScale;

public class Transpose {

    public static String note(String n1) {
        String transposedNote;

        // Names containing # are looked up in the sharp list, and all others, naturals included,
        // in the flat list.
        if (n1.contains("#") ) {
            int i = ChromaticScale.chromaticSharpScale.indexOf(n1);
            transposedNote = ChromaticScale.chromaticFlatScale.get(i);
        }else{
            int i = ChromaticScale.chromaticFlatScale.indexOf(n1);
            transposedNote = ChromaticScale.chromaticSharpScale.get(i);
        }

        return transposedNote;
    }
}
