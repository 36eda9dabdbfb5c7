/*
 * Single-method callback interface with a no-argument onLevelStarted hook.
 */
package com.BrideLix.ChordProgPro;

public interface OnLevelStarted {
    void onLevelStarted();
}
