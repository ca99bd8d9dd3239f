/*
 * Shows the app's start screen: a title in a script font above a list of five options. Tapping an
 * option maps its list position to an Intent that opens the trip list in add or view mode, the
 * tour or the about screen. The last option instead starts a plain-text share chooser.
 */
package com.beldero.mytrips.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beldero.mytrips.manager.Actions;
import com.beldero.mytrips.ui.AnimatedTextView;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

  /**
   * onItemClick picks the action by position in this array, so reordering or inserting an entry
   * shifts every case.
   */
  private static final String[] LIST_OPTIONS = { "Add New Trip", "View Trips", "Take a Tour", "About", "Share with Friends" };
  
  private AnimatedTextView animatedTextView;
  private ListView optionsList;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    
    animatedTextView = (AnimatedTextView) findViewById(R.id.text_splash);
    optionsList = (ListView) findViewById(R.id.list_options_main);
    
    //initialize
    Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/FREESCPT.TTF");
    animatedTextView.setTypeface(typeFace);
    
    ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(this, 
        R.layout.layout_main_options_row, 
        LIST_OPTIONS);
    
    optionsList.setAdapter(optionsAdapter);
    optionsList.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent nextActivity = null;
    
    switch(position) {
      case 0: //add new trip
        // The first two options both open SavedListActivity; only the ACTION extra tells adding
        // apart from viewing.
        nextActivity = new Intent(this, SavedListActivity.class);
        nextActivity.putExtra("ACTION", Actions.ACTION_ADD);
        break;
        
      case 1: //view trips
        nextActivity = new Intent(this, SavedListActivity.class);
        nextActivity.putExtra("ACTION", Actions.ACTION_VIEW);
        break;
        
      case 2: //take a tour
        nextActivity = new Intent(this, TourActivity.class);
        break;
        
      case 3: //about
        nextActivity = new Intent(this, AboutActivity.class);
        break;
        
      case 4: //share with friends
        // Sharing starts its own chooser and leaves nextActivity null, so nothing further is
        // started below.
        handleShare();
        break;
    }
    
    if(nextActivity != null) {
      startActivity(nextActivity);
    }
  }

  /**
   * Prepares and calls Intent for shared application.
   * 
   */
  private void handleShare() {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_with_friends_text));
    // A chooser is shown every time, listing each app that accepts plain text.
    startActivity(Intent.createChooser(sendIntent, "Share with"));
  }
}
