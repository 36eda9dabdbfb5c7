/*
 * Exposes a note's step name and its octave number.
 */
package com.landabex.dacapo.Views;

public interface INote {
    String getStep();

    int getOctave();
}
