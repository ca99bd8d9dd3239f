package com.beldero.mytrips.ui;

/**
 * The element type of AnimatedTextView's balls list, which nothing fills.
 */
public class ShapeHolder {
}
