/*
 * A ViewPager that adds only the constructor used for XML inflation, so layouts can name it.
 */
package com.beldero.mytrips.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager: one photo a page.
 */
public class ImageViewPager extends ViewPager {

  public ImageViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
