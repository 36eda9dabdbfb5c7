/*
 * Life controller for the chord-quality game that calls onGameOver whenever a removal leaves zero
 * lives, and skips the call if no listener was given.
 */
package com.BrideLix.ChordProgPro.ViewModules;

import android.content.Context;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.OnGameOver;

public class LifesControllerChordQuality extends LifesController{
    public LifesControllerChordQuality(LinearLayout lifesLayout, OnGameOver onGameOver, Context context) {
        super(lifesLayout, onGameOver, context);
    }

    /**
     * Overrides the default lifes controlller. It will trigger an OnGameOver
     */
    @Override
    public int removeLife() {
        super.removeLife();
        // The check uses the count after removal, so a call made with no lives left fires
        // onGameOver again.
        if(getNumberOfLifes()<=0) {
            if(super.onGameOver!=null) {
                super.onGameOver.onGameOver();
            }
        }
        return getNumberOfLifes();
    }
}
