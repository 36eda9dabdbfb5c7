// Stand-in for the HintCase library's ShapeAnimator: a marker type; the stand-in never animates.
package com.joanfuentes.hintcase;

public class ShapeAnimator {

    /** Means "no animation". Every animator is ignored by the stand-in anyway. */
    public static final ShapeAnimator NO_ANIMATOR = new ShapeAnimator();
}
