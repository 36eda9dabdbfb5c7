// Stand-in for the HintCase library's RectangularShape: a marker shape; nothing is drawn.
package com.joanfuentes.hintcase;

public class RectangularShape extends Shape {
}
