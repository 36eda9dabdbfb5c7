/*
 * Single-method callback interface with a no-argument onGameOver hook.
 */
package com.BrideLix.ChordProgPro;

public interface OnGameOver {
    void onGameOver();
}
