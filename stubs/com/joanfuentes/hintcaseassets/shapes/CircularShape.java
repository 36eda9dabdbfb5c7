// Stand-in for the HintCase assets' CircularShape: a marker shape; nothing is drawn.
package com.joanfuentes.hintcaseassets.shapes;

import com.joanfuentes.hintcase.Shape;

public class CircularShape extends Shape {
}
