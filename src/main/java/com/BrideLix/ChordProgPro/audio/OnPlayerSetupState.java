/*
 * Callback receiving each setup state MySingleClipAudioPlayer enters.
 */
package com.BrideLix.ChordProgPro.audio;

public interface OnPlayerSetupState {
    void onStateChange(MySingleClipAudioPlayer.PlayerState stateChange);
}
