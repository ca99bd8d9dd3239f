/*
 * Pinch zoom. Every touch goes to a ScaleGestureDetector, and each scale step multiplies the kept
 * matrix around the fingers' focus point before setting it as the image matrix.
 */
package com.beldero.mytrips.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its image with a pinch.
 */
public class TouchImageView extends ImageView {

  private final Matrix matrix = new Matrix();
  private final ScaleGestureDetector scaleDetector;

  public TouchImageView(Context context) {
    super(context);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // The first pinch starts from the matrix that fits the image to the view.
        if (getScaleType() != ScaleType.MATRIX) {
          // Copying the fitted matrix first keeps the image where it was, and switching to MATRIX
          // lets setImageMatrix take effect.
          matrix.set(getImageMatrix());
          setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    // Returning true claims the gesture, so the later pointer and move events keep arriving.
    return true;
  }
}
