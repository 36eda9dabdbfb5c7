package com.landabex.dacapo.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    final int targetHeight;
    View view;
    int startHeight;
    private final Type type;
    /**
     * To change a view's height using animation
     *
     * @param v            View to be manipulated
     * @param targetHeight Target size after animation (initial size for EXPAND)
     * @param startHeight  Initial size (target size for EXPAND)
     * @param type         The type of resize.
     */
    public ResizeAnimation(View v, int targetHeight, int startHeight, Type type) {
        view = v;
        // Any type other than CONTRACT, null included, swaps the two heights, so the view runs
        // from the targetHeight argument toward the startHeight argument.
        if(Type.CONTRACT.equals(type)){
            this.targetHeight = targetHeight;
            this.startHeight = startHeight;
        }else{
            this.targetHeight = startHeight;
            this.startHeight = targetHeight;
        }

        this.type = type;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height moves linearly and is truncated to int; start 100, target 300 and time 0.5
        // give 200.
        int change = (int)((targetHeight - startHeight) * (interpolatedTime));
        int newHeight = startHeight + change;

        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // True because the view's height, and so its bounds, changes on every frame.
        return true;
    }

    public enum Type {
        CONTRACT {
            public int applyOpperator(int i, int v){ return v + i; }
        }, EXPAND {
            public int applyOpperator(int i, int v){ return i - v; }
        };

        public abstract int applyOpperator(int i, int v);
    }
}
