// Stand-in for the HintCase assets' RevealRectangularShapeAnimator: a marker; the stand-in never animates.
package com.joanfuentes.hintcaseassets.shapeanimators;

import com.joanfuentes.hintcase.ShapeAnimator;

public class RevealRectangularShapeAnimator extends ShapeAnimator {
}
