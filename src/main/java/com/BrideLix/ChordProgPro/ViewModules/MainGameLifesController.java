package com.BrideLix.ChordProgPro.ViewModules;

import android.content.Context;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.OnGameOver;
import com.BrideLix.ChordProgPro.utils.MySettings;

public class MainGameLifesController extends LifesController{
    public MainGameLifesController(LinearLayout lifesLayout, OnGameOver onGameOver, Context context) {
        super(lifesLayout, onGameOver, context);

    }

    /**
     * Overrides the default lifes controlller. It will trigger an OnGameOver
     * when game over is enabled in the settings.
     */
    @Override
    public int removeLife() {
        super.removeLife();
        if(MySettings.getBooleanSetting(MySettings.BooleanSetting.MainGameGameOverEnabled,context)){
            if(getNumberOfLifes()<=0) {
                if(super.onGameOver!=null) {
                    super.onGameOver.onGameOver();
                }
            }
        }
        return getNumberOfLifes();
    }
}
