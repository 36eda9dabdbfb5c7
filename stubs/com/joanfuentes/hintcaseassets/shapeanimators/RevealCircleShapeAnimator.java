// Stand-in for the HintCase assets' RevealCircleShapeAnimator: a marker; the stand-in never animates.
package com.joanfuentes.hintcaseassets.shapeanimators;

import com.joanfuentes.hintcase.ShapeAnimator;

public class RevealCircleShapeAnimator extends ShapeAnimator {
}
