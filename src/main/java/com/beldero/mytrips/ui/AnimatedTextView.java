/*
 * Shows text whose color fades endlessly through light red, blue, cyan and green, then back again.
 * Each constructor builds and starts its own ObjectAnimator on the textColor property. The
 * code-only constructor takes 8 seconds per pass and the layout constructor takes 2.5 seconds.
 */
package com.beldero.mytrips.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TextView whose text color keeps cycling through a set of colors.
 *
 */
public class AnimatedTextView extends TextView {

  /**
   * The leading FF alpha byte keeps the text fully opaque at every point of the cycle.
   */
  private final static int RED = 0xFFFF8080;
  private final static int BLUE = 0xFF8080FF;
  private final static int CYAN = 0xFF80FFFF;
  private final static int GREEN = 0xFF80FF80;

  public final ArrayList<ShapeHolder> balls = new ArrayList<ShapeHolder>();
  AnimatorSet animation = null;
  private ValueAnimator colorAnim;

  public AnimatedTextView(Context context) {
    super(context);
    colorAnim = ObjectAnimator.ofInt(this, "textColor", RED, BLUE, CYAN, GREEN);
    colorAnim.setDuration(8000);
    // ArgbEvaluator blends each color channel on its own, whereas plain integer steps between
    // packed colors would show unrelated colors.
    colorAnim.setEvaluator(new ArgbEvaluator());
    colorAnim.setRepeatCount(ValueAnimator.INFINITE);
    // Reverse mode plays green back to red, so the loop never jumps straight from green to red.
    colorAnim.setRepeatMode(ValueAnimator.REVERSE);
    colorAnim.start();
  }

  public AnimatedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    colorAnim = ObjectAnimator.ofInt(this, "textColor", RED, BLUE, CYAN, GREEN);
    colorAnim.setDuration(2500);
    colorAnim.setEvaluator(new ArgbEvaluator());
    colorAnim.setRepeatCount(ValueAnimator.INFINITE);
    colorAnim.setRepeatMode(ValueAnimator.REVERSE);
    colorAnim.start();
  }

  /**
   * The color cycle never ends by itself, so it stops when the view leaves its screen.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    colorAnim.cancel();
  }

}
