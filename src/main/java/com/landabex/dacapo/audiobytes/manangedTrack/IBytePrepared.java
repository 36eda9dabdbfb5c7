/*
 * Callback that receives finished PCM bytes from a preparer.
 */
package com.landabex.dacapo.audiobytes.manangedTrack;

public interface IBytePrepared {
    public void bytePrepared(byte[] data);
}
