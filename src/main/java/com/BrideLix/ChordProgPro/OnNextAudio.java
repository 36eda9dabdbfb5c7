/*
 * Single-method callback interface with a no-argument onNextAudio hook.
 */
package com.BrideLix.ChordProgPro;

public interface OnNextAudio {
    void onNextAudio();
}
