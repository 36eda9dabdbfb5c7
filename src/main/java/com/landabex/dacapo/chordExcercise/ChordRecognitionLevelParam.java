/*
 * Level parameters for the aural chord exercise. They store the same level number, harmonic
 * structures and interval types as interval levels, and differ only in the game id they report.
 */
package com.landabex.dacapo.chordExcercise;

import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.data.IntervalRecognitionLevelParams;

public class ChordRecognitionLevelParam<T> extends IntervalRecognitionLevelParams<T> {
    public ChordRecognitionLevelParam(int levelNumber, T[] harmonicStructure, CollectionGuessingLevelParams.IntervalType[] typesInLevel) {
        super(levelNumber, harmonicStructure, typesInLevel);
    }

    @Override
    public String getGameId() {
        return "ChordRecognitionAural";
    }
}
