/*
 * Callback receiving playback state changes from MyAudioPlayer.
 */
package com.BrideLix.ChordProgPro.audio;

public interface OnPlaybackStateChange {
    void onStateChange(MyAudioPlayer.PlaybackState onStart);
}
