/*
 * Reads the trip title and an ordered list of Destinations from the intent. Their coordinates are
 * joined into one points query parameter, and the bundled route page is loaded in a WebView with
 * JavaScript on. The up button closes the screen.
 */
package com.beldero.mytrips.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beldero.mytrips.dto.Destination;

import java.util.ArrayList;

/**
 * Shows a trip's places, in their order, as a route on the map page in assets/www.
 */
public class RouteActivity extends SherlockActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setTitle(getIntent().getStringExtra("TRIP_TITLE"));

		// The extra's key is Destination's class name, so the sender must use the same key.
		ArrayList<Destination> destinations = getIntent().getParcelableArrayListExtra("com.beldero.mytrips.dto.Destination");
		// The page reads the points as lat,lng pairs separated by "|", in route order.
		StringBuilder points = new StringBuilder();
		for (Destination destination : destinations) {
			// The separator goes only between points: places at 45.9,6.9 and 43.7,7.2 give
			// 45.9,6.9|43.7,7.2, and an empty list leaves the parameter empty.
			if (points.length() > 0) {
				points.append('|');
			}
			points.append(destination.getLatitude()).append(',').append(destination.getLongitude());
		}

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/www/route.html?points=" + points);

		ActionBar actionBar = getSupportActionBar();
		// Same up-button setup as the about screen: only the home-as-up bit is flipped.
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() ^ ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
