package com.beldero.mytrips.ui;

import android.graphics.drawable.ShapeDrawable;

/**
 * Holds a shape drawn beside the animated text.
 */
public class ShapeHolder {

  private final ShapeDrawable shape;

  public ShapeHolder(ShapeDrawable shape) {
    this.shape = shape;
  }
}
