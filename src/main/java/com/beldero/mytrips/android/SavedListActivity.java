/*
 * Manages the user's saved trips on one screen that holds two layouts, a list of trips and a form
 * for a trip's title, start date and end date, and swaps between them with a flip animation. Menu
 * items set currentAction to add, edit or delete. Edit and delete first pick a trip from a dialog
 * by its index in tripsList, and the form then saves through getHelper() and flips back to the
 * list. The updated flag marks the in-memory list as stale, so showTrips, reached through
 * updateView on each flip or menu refresh, reloads from the helper only after a change. Tapping a
 * row opens AddPlacesActivity for that trip.
 */
package com.beldero.mytrips.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beldero.mytrips.dto.Trip;
import com.beldero.mytrips.manager.Actions;

import java.util.Calendar;
import java.util.List;

/**
 * Screen that switches between the saved trip list and a form used both to add and to edit a trip.
 * currentAction holds the mode: ACTION_ADD creates a new trip, ACTION_EDIT updates the trip at
 * currentTripPosition, ACTION_DELETE leads to delete confirmation.
 */
public class SavedListActivity extends OrmActivity implements AdapterView.OnItemClickListener{

	private static final String EMPTY_STRING = "";
	
	private static final int START_DATE_DIALOG_ID = 1;
	private static final int END_DATE_DIALOG_ID = 2;
	/**
	 * Start and end dates of the form as year, zero-based month (as Calendar and DatePicker use)
	 * and day; they also seed the date dialogs.
	 */
	private int sYear, sMonth, sDay; 
	private int eYear, eMonth, eDay; 
	
	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();
	
	private EditText titleText, startDateText, endDateText;
	private int currentAction;
	private int currentTripPosition;
	private RelativeLayout listLayout, addLayout;
	private Menu menu;
	private List<Trip> tripsList;

	private ListView listView;
	private TextView emptyListText;
	private ProgressBar progressBar;
	/**
	 * True when tripsList may differ from storage; it starts true so the first showTrips loads,
	 * and each save or delete sets it again.
	 */
	private boolean updated;
	
	/**
	 * Built on first use by onCreateDialog and then reused by showDialog, so initializeValues must
	 * push later dates into them.
	 */
	private DatePickerDialog startDateDialog;
	private DatePickerDialog endDateDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_list);
		
		updated = true;
		
		initializeViews();
		
		ActionBar actionBar = getSupportActionBar();
		int oldOptions = actionBar.getDisplayOptions();
		// XOR flips the home-as-up bit relative to the current options, and the mask argument
		// limits the change to that bit alone.
		actionBar.setDisplayOptions(oldOptions ^ ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
		// Without an ACTION extra the value defaults to ACTION_VIEW and the list is shown; any other
		// value opens the add form directly.
		int actionValue = getIntent().getIntExtra("ACTION", Actions.ACTION_VIEW);
		if(actionValue == Actions.ACTION_VIEW){
			showTrips();
		}else{
			currentAction = Actions.ACTION_ADD;
			listLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
		}
		initializeValues();
		
		
	}
	

	private void initializeViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		emptyListText = (TextView) findViewById(R.id.text_empty_list);
		listView = (ListView) findViewById(R.id.listView);
		listLayout = (RelativeLayout) findViewById(R.id.layout_saved_01);
		addLayout = (RelativeLayout) findViewById(R.id.layout_saved_02);
		
		titleText = (EditText) findViewById(R.id.new_title_value);
		startDateText = (EditText) findViewById(R.id.new_start_date_value);
		endDateText = (EditText) findViewById(R.id.new_end_date_value);
		listView.setOnItemClickListener(this);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initializeValues() {
		// Add mode resets the form to today for both dates; edit mode copies the chosen trip, so
		// currentTripPosition must be set before this runs.
		if(currentAction == Actions.ACTION_ADD){
			Calendar calendar = Calendar.getInstance();
			sYear = calendar.get(Calendar.YEAR);
			sMonth = calendar.get(Calendar.MONTH);
			sDay = calendar.get(Calendar.DAY_OF_MONTH);
			eYear = sYear;
			eMonth = sMonth;
			eDay = sDay;
			titleText.setText(EMPTY_STRING);
		}else if(currentAction == Actions.ACTION_EDIT){
			titleText.setText(tripsList.get(currentTripPosition).getTitle());
			getTripDates();
		}
		startDateText.setText(getDate(sMonth, sYear, sDay));
		endDateText.setText(getDate(eMonth, eYear, eDay));
		// The dialogs keep the date they were built with, so reopening them after a switch of trip
		// would show stale values without this; getDatePicker needs Honeycomb, hence the
		// TargetApi.
		if(startDateDialog != null){
			startDateDialog.getDatePicker().updateDate(sYear, sMonth, sDay);
		}
		if(endDateDialog != null){
			endDateDialog.getDatePicker().updateDate(eYear, eMonth, eDay);
		}
		
		updateTitle();
	}


	/**
	 * Reverses getDate: a stored "03/05/year" gives month index 2 and day 5. Fewer than three
	 * slash-separated fields throw ArrayIndexOutOfBoundsException, and a non-numeric field throws
	 * NumberFormatException.
	 */
	private void getTripDates() {
		String[] date = tripsList.get(currentTripPosition).getStartDate().split("/");
		sMonth = Integer.parseInt(date[0]) - 1;
		sDay = Integer.parseInt(date[1]);
		sYear = Integer.parseInt(date[2]);
		
		date = tripsList.get(currentTripPosition).getEndDate().split("/");
		eMonth = Integer.parseInt(date[0]) - 1;
		eDay = Integer.parseInt(date[1]);
		eYear = Integer.parseInt(date[2]);
	}


	private void updateTitle() {
		// The title follows whichever layout is showing; when the form is visible, it follows
		// currentAction.
		if(listLayout.getVisibility() == View.GONE){
			if(currentAction == Actions.ACTION_ADD){
				setTitle(R.string.title_add_trip);
			}else if(currentAction == Actions.ACTION_EDIT){
				setTitle(R.string.title_edit_trip);
			}
		}else{
			setTitle(R.string.title_my_trips);
		}
	}

	/**
	 * Turns a zero-based month into a two-digit "MM/DD/year" string: month 2 with day 5 gives
	 * "03/05/", and month 11 with day 14 gives "12/14/", each followed by the year.
	 */
	private String getDate(int month, int year, int day) {
		String date = null;
		month += 1;
		if(month < 10){
			date = "0" + month + "/";
		}else{
			date = month + "/";
		}
		if(day < 10){
			date += "0" + day + "/" + year;
		}else{
			date += day + "/" + year;
		}
		return date;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so updateView can toggle items later; updateView does nothing while this is still
		// null.
		this.menu = menu;
		getSupportMenuInflater().inflate(R.menu.activity_saved_list, menu);
		updateView();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_add:
			currentAction = Actions.ACTION_ADD;
			flipViews();
			break;
		case R.id.menu_save:
			handleTripSave();
			break;
		case R.id.menu_delete:
			currentAction = Actions.ACTION_DELETE;
			showSavedTripsOptions();
			break;
		case R.id.menu_edit:
			currentAction = Actions.ACTION_EDIT;
			showSavedTripsOptions();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Card flip: the shown layout turns from 0 to 90 degrees, edge-on, in 500 ms. Only then is it
	 * hidden and the other layout turned from -90 to 0 in 500 ms, so the swap happens while
	 * neither face is visible.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void flipViews() {
		final RelativeLayout visibleLayout;
		final RelativeLayout invisibleLayout;
		
		if(listLayout.getVisibility() == View.GONE){
			visibleLayout = addLayout;
			invisibleLayout = listLayout;
		}else{
			invisibleLayout = addLayout;
			visibleLayout = listLayout;
		}
		
		final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visibleLayout,
				"rotationY", 0f, 90f);
		visToInvis.setDuration(500);
		visToInvis.setInterpolator(accelerator);
		final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisibleLayout,
				"rotationY", -90f, 0f);
		invisToVis.setDuration(500);
		invisToVis.setInterpolator(decelerator);
		// Visibility is swapped before updateView so the menu and title match the new face.
		// initializeValues runs only when the form appears, which fills it from currentAction.
		visToInvis.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				visibleLayout.setVisibility(View.GONE);
				invisToVis.start();
				invisibleLayout.setVisibility(View.VISIBLE);
				updateView();
				if(addLayout.getVisibility() == View.VISIBLE){
					initializeValues();
				}
			}
		});
		visToInvis.start();
	}
	
	private void updateView() {
		// Menu items are looked up each call because the menu may be rebuilt; before
		// onCreateOptionsMenu has run there is nothing to update.
		if(null != menu){
			MenuItem addMenuItem = menu.findItem( R.id.menu_add);
			MenuItem deleteMenuItem = menu.findItem( R.id.menu_delete);
			MenuItem saveMenuItem = menu.findItem( R.id.menu_save);
			MenuItem editMenuItem = menu.findItem( R.id.menu_edit);
			
			updateTitle();
			
			if(listLayout.getVisibility() == View.GONE){
				addMenuItem.setVisible(false);
				editMenuItem.setVisible(false);
				deleteMenuItem.setVisible(false);
				saveMenuItem.setVisible(true);
			}else{
				// Reloads only if updated is set, so repeated flips back to the list do not query
				// storage again.
				showTrips();
				addMenuItem.setVisible(true);
				// Edit and delete open a picker over tripsList, so they are offered only when at
				// least one trip exists.
				if(tripsList.size() > 0){
					editMenuItem.setVisible(true);
					deleteMenuItem.setVisible(true);
				}else{
					editMenuItem.setVisible(false);
					deleteMenuItem.setVisible(false);
				}
				saveMenuItem.setVisible(false);
			}
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			// Only the text field is set here; the s and e fields change again only through
			// initializeValues, and saving reads the text fields.
			startDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					startDateText.setText(getDate(monthOfYear, year, dayOfMonth));
				}
			}
			,sYear,sMonth,sDay);
			dialog = startDateDialog;
			break;

		case END_DATE_DIALOG_ID:
			endDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					endDateText.setText(getDate(monthOfYear, year, dayOfMonth));
				}
			}, eYear,eMonth,eDay );
			dialog = endDateDialog;
			break;
		}
		return dialog;
	}
	
	/**
	 * Dispatches on the clicked view's id; views other than the two date buttons are ignored.
	 */
	public void openDateOption(View view){
		int id = view.getId();
		if(id == R.id.btn_start_date){
			showDialog(START_DATE_DIALOG_ID);	
		}else if(id == R.id.btn_end_date){
			showDialog(END_DATE_DIALOG_ID);
		}
	}
	
	private void handleTripSave() {
		String errString = EMPTY_STRING;
		String title = titleText.getText().toString().trim();
		String startDate = startDateText.getText().toString().trim();
		String endDate = endDateText.getText().toString().trim();
		// Checks run in order title, start date, end date, so only the first missing field is
		// reported and nothing is saved.
		if(title.equals(EMPTY_STRING)){
			errString = getResources().getString(R.string.msg_provide_trip_name);
		}else if(startDate.equals(EMPTY_STRING)){
			errString = getResources().getString(R.string.msg_provide_start_date);
		}else if(endDate.equals(EMPTY_STRING)){
			errString = getResources().getString(R.string.msg_provide_end_date);
		}else{
			saveTrip(title,startDate,endDate);
		}
		if(!errString.equals(EMPTY_STRING)){
			showToast(errString);
		}
	}

	private void saveTrip(String title, String startDate, String endDate) {
		Trip trip = null;
		// Any mode other than add or edit leaves trip null, and the save is skipped.
		if(currentAction == Actions.ACTION_ADD){
			trip = new Trip();
		}else if(currentAction == Actions.ACTION_EDIT){
			trip = tripsList.get(currentTripPosition);
		}
		if(trip != null){
			trip.setTitle(title);
			trip.setStartDate(startDate);
			trip.setEndDate(endDate);
			if(currentAction == Actions.ACTION_ADD){
				getHelper().createTrip(trip);
			}else if(currentAction == Actions.ACTION_EDIT){
				getHelper().updateTrip(trip);
			}
			// Marks the list stale so the updateView after the flip reloads the saved or changed
			// trip.
			updated = true;
			flipViews();
			showToast(getResources().getString(R.string.msg_add_places));
		}
	}
	
	private void showTrips() {
		// The bar is shown and hidden within the same call on the UI thread.
		if(updated){
			progressBar.setVisibility(View.VISIBLE);
			tripsList = getHelper().getTrips();
			progressBar.setVisibility(View.INVISIBLE);
			if(tripsList != null && tripsList.size() > 0){
				emptyListText.setVisibility(View.INVISIBLE);
				updateListAdapter();
			}else{
				emptyListText.setVisibility(View.VISIBLE);
				// The old adapter must not keep showing the rows of the list before this load.
				listView.setAdapter(null);
			}
			updated = false;
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showSavedTripsOptions() {
		String title = EMPTY_STRING;
		if(currentAction == Actions.ACTION_DELETE){
			title = getResources().getString(R.string.dialog_title_delete_trip);
		}else if(currentAction == Actions.ACTION_EDIT){
			title = getResources().getString(R.string.dialog_title_edit_trip);
		}
		// Titles are listed in list order, so a dialog position equals the trip's index in
		// tripsList.
		String[] tripNameAray = new String[tripsList.size()];
		for(int i=0;i<tripsList.size();i++){
			tripNameAray[i] = tripsList.get(i).getTitle();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 is preselected. A tap acts at once: delete asks for confirmation, while edit
		// stores the index and flips, and the flip's end then reads that index in
		// initializeValues.
		builder.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(title)
				.setSingleChoiceItems(tripNameAray, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						dialog.dismiss();
						if(currentAction == Actions.ACTION_DELETE){
							confirmDeleteTrip(position);	
						}else{
							currentTripPosition = position;
							flipViews();
						}
					}
				})
				.setNegativeButton(R.string.string_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
		
		builder.show();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void confirmDeleteTrip(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(R.string.dialog_title_delete)
				.setMessage("Delete " + tripsList.get(position).getTitle() + "?")
				.setPositiveButton(R.string.string_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// Removal happens both in storage and in the in-memory list, then
								// updated forces a fresh load, and updateView hides edit and
								// delete if no trips remain.
								getHelper().deleteTrip(tripsList.get(position));
								tripsList.remove(position);
								showToast(getResources().getString(R.string.msg_trip_deleted));
								updated = true;
								updateView();
							}
						})
				.setNegativeButton(R.string.string_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
		
		builder.show();
	}

		
	private void updateListAdapter() {
		ListAdapter adapter = new ListAdapter(tripsList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's two text views in its tag so reused rows skip findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView subTitle;
	}

	private class ListAdapter extends BaseAdapter{
		
		private List<Trip> tripsList;

		public ListAdapter(List<Trip> tours) {
			this.tripsList = tours;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means no recycled row is available, so one is inflated and its
			// holder attached; otherwise the holder comes from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.layout_destination_row, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.row_title);
				viewHolder.subTitle = (TextView) convertView
						.findViewById(R.id.row_sub_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
						
			Trip trip = tripsList.get(position);
			viewHolder.title.setText(trip.getTitle());
			String subTitle = trip.getStartDate() + " to " + trip.getEndDate();
			viewHolder.subTitle.setText(subTitle);
			return convertView;
		}

		@Override
		public int getCount() {
			return tripsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
    }

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// While the form is showing, back flips to the list instead of leaving the screen.
		if(listLayout.getVisibility() == View.GONE){
			flipViews();
		}else{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,AddPlacesActivity.class);
		// The trip is chosen by position in tripsList; getItem and getItemId of the adapter are
		// not used for this.
		intent.putExtra("TRIP_ID", tripsList.get(position).getId());
		intent.putExtra("TRIP_TITLE", tripsList.get(position).getTitle());
		startActivity(intent);
	}
	
}
