package com.beldero.mytrips.android;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows each image of array_tour_images in turn with a fade, then closes itself.
 */
public class TourActivity extends SherlockActivity implements ViewSwitcher.ViewFactory{

	private ImageSwitcher imageSwitcher;
	private TypedArray imageArray;
	private final long DELAY = 4000;
	private int currentIndex;
	private CountDownTimer timer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);	
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));	
		imageArray = getResources().obtainTypedArray(R.array.array_tour_images);
		startTour();
	}
	
	private void startTour() {
		// One tick per image, the first at once and then one each DELAY: with 3 images and 4000 ms
		// per step, the tour lasts 12000 ms. onFinish releases the TypedArray before the activity
		// finishes.
		long millisInFuture = DELAY * imageArray.length();
		currentIndex = 0;
		timer = new CountDownTimer(millisInFuture, DELAY) {
			public void onTick(long millisUntilFinished) {
				imageSwitcher.setImageResource(imageArray.getResourceId(currentIndex, 0));
				currentIndex++;
			}
			public void onFinish() {
				imageArray.recycle();
				finish();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A tour left early or a rotation must not leave the timer driving this screen.
		timer.cancel();
	}

	@Override
	public View makeView() {
		// Each switched view fills the switcher on a black background, with the image scaled to
		// fit.
		ImageView imageView = new ImageView(TourActivity.this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
