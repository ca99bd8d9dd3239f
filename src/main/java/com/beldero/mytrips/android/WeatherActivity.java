/*
 * Shows weather for a coordinate pair by loading a bundled HTML page into a JavaScript-enabled
 * WebView, with the location and display settings passed as query parameters. A settings dialog
 * lets the user toggle a cloud layer and pick Fahrenheit or Celsius. The page is reloaded only
 * when one of these changes, and a progress bar tracks each page load.
 */
package com.beldero.mytrips.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class WeatherActivity extends SherlockActivity {
	
	/**
	 * Codes sent to the page in the cloud and temp query parameters.
	 */
	private static final String DISPLAY_CLOUD = "Y";
	private static final String HIDE_CLOUD = "N";
	private static final String FAHRENHEIT = "F";
	private static final String CELCIUS = "C";
	
	private WebView webview;
	private String latitude;
	private String longitude;
	private String cloudLayer;
	private String temperatureUnit;
	private ProgressBar progressBar;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		
		setTitle(R.string.title_activity_weather);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Read once from the launching intent as strings and copied into every URL unchanged.
		latitude = getIntent().getStringExtra("LATITUDE");
		longitude = getIntent().getStringExtra("LONGITUDE");
		
		cloudLayer = DISPLAY_CLOUD;
		temperatureUnit = FAHRENHEIT;
		
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(getUrl());
		
		ActionBar actionBar = getSupportActionBar();
		// XOR flips the home-as-up bit relative to the current options, and the mask limits the
		// change to that bit.
		int oldOptions = actionBar.getDisplayOptions();
		actionBar.setDisplayOptions(oldOptions ^ ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_weather, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
			
		case R.id.menu_settings:
			showSettings();
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private String getUrl() {
		// The longitude goes under the lang key, so the page must read that key. With the
		// defaults, the query ends in cloud=Y&temp=F.
		String url = "file:///android_asset/www/index.html?lat="+latitude+"&lang="+longitude+"&cloud="+cloudLayer+"&temp="+temperatureUnit;
		Log.d("WebView", "Url: "+url);
		return url;
	}
	
	private void showSettings() {
		View settingView = LayoutInflater.from(this).inflate(R.layout.layout_weather_settings,null);
		final CheckBox checkCloud = (CheckBox) settingView.findViewById(R.id.checkBoxCloud);
		final RadioButton radioCelsius = (RadioButton) settingView.findViewById(R.id.radioCelsius);
		final RadioButton radioFahrenheit = (RadioButton) settingView.findViewById(R.id.radioFahrenheit);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.action_settings)
		.setTitle("Settings")
		.setView(settingView)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String temp = FAHRENHEIT;
				String cloud = DISPLAY_CLOUD;
				if(!checkCloud.isChecked()){
					cloud = HIDE_CLOUD;
				}
				if(radioCelsius.isChecked()){
					temp = CELCIUS;
				}
				updateWeather(temp, cloud);
			}
		}).setNegativeButton(R.string.string_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
				}).create();
				
		builder.show();
		
		// The controls are set from the current state after show(), so the dialog reflects the
		// last settings applied rather than the layout's defaults.
		if(cloudLayer.equals(DISPLAY_CLOUD)){
			checkCloud.setChecked(true);
		}else{
			checkCloud.setChecked(false);
		}
		if(temperatureUnit.equals(FAHRENHEIT)){
			radioFahrenheit.setChecked(true);
		}else{
			radioCelsius.setChecked(true);
		}
	}

	private void updateWeather(String temp, String cloud) {
		// An OK that changes neither setting triggers no reload.
		if(!temp.equals(temperatureUnit) || !cloud.equals(cloudLayer)){
			temperatureUnit = temp;
			cloudLayer = cloud;
			webview.loadUrl(getUrl());
		}
	}

	private class MyWebViewClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Loads every followed link into this same WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}
	}
}
