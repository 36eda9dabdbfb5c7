/*
 * Receives the index of each chord marker that playback reaches.
 */
package com.BrideLix.ChordProgPro.audio;

public interface IChordChange {

    void onChange( Integer indexChange);

}
