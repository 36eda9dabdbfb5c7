package com.landabex.dacapo.Interface;

import com.landabex.dacapo.musicUtils.RelativeNote;

/**
 * Interface to notify when a note is played
 */
public interface IRelativePlayable {
    /**
     * Called with the played note and its octave shift passed as a separate value.
     */
    public void onNotePlayed(RelativeNote note, int octaveOffset);
}
