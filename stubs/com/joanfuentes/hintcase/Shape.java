// Stand-in for the HintCase library's Shape: the common type of the highlight shapes given to HintCase.setTarget.
// It carries no behaviour; the stand-in draws no highlight.
package com.joanfuentes.hintcase;

public abstract class Shape {
}
