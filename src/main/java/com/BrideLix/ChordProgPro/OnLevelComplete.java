/*
 * Single-method callback interface with a no-argument onLevelComplete hook.
 */
package com.BrideLix.ChordProgPro;

public interface OnLevelComplete {
    void onLevelComplete();
}
