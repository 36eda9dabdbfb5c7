/*
 * Single-method callback interface with a no-argument onPlaybackComplete hook.
 */
package com.BrideLix.ChordProgPro;

public interface OnPlaybackComplete {
    void onPlaybackComplete();
}
