/*
 * Level parameters for the aural interval exercise. The constructor takes the harmonic structure
 * before the interval types and passes them to the superclass in its opposite order.
 */
package com.landabex.dacapo.data;

public class IntervalRecognitionLevelParams<T> extends CollectionGuessingLevelParams {
    private static final String ID = "IntervalRecognitionAural";
    public IntervalRecognitionLevelParams(int levelNumber, T[] harmonicStructure, IntervalType[] typesInLevel) {
        super(levelNumber, typesInLevel, harmonicStructure);
    }

    @Override
    public String getGameId() {
        return ID;
    }


}
