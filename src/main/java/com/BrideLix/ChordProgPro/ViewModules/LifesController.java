/*
 * Tracks the player's remaining lives as the image views inside a given layout, removing one view
 * for each lost life. The constructor collects every child until getChildAt returns null, so the
 * layout's starting children set the count and must all be ImageViews. In this class losing the
 * last life calls nothing; subclasses decide whether it calls onGameOver.
 */
package com.BrideLix.ChordProgPro.ViewModules;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.OnGameOver;

import java.util.ArrayList;

public class LifesController {

    ArrayList<ImageView> lifes = new ArrayList<>();
    OnGameOver onGameOver;
    LinearLayout groupLayout;
    protected final Context context;

    public LifesController(LinearLayout lifesLayout, OnGameOver onGameOver, Context context) {
        this.onGameOver = onGameOver;
        this.context = context;
        this.groupLayout = lifesLayout;
        for (int i = 0;;i++){
            View lifeView = lifesLayout.getChildAt(i);
            if(lifeView==null){
                break;
            }
            ImageView imageView = (ImageView) lifesLayout.getChildAt(i);
            lifes.add(imageView);
        }
    }

    /**
     * Removes the last collected view from both the list and the layout, then returns the count
     * left. With no lives left it removes nothing and returns 0, so repeated calls are harmless.
     */
    public int removeLife(){
        if(lifes.size()<0){
            return 0;
        }
        int toRemove = lifes.size() - 1;
        if(toRemove >= 0 && this.lifes.size()>toRemove) {
            ImageView imageView = this.lifes.remove(this.lifes.size()-1);
            this.groupLayout.removeView(imageView);
        }
        return getNumberOfLifes();
    }

    public int getNumberOfLifes(){
        return lifes.size();
    }
}
