/*
 * Lets the user build and reorder the list of places for one trip, then view weather, routes and
 * photos for them. Stored places for the trip id are loaded through getHelper() into
 * destinationList, and all edits happen in memory on that list. New places come from geocoding a
 * typed name on a background task and picking one of the matches. Removed stored places are queued
 * in deletedPlaces until save. Saving deletes the queued ids, writes every place with its list
 * index as its order, then reloads. isSaved records whether in-memory edits are pending, and it
 * controls which menu items and place options are offered.
 */
package com.beldero.mytrips.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beldero.mytrips.dto.Destination;
import com.beldero.mytrips.dto.Image;
import com.beldero.mytrips.dto.Place;
import com.beldero.mytrips.manager.Actions;
import com.beldero.mytrips.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AddPlacesActivity extends OrmPhotoActivity implements AdapterView.OnItemClickListener {

	/**
	 * Value for an intent that carries no trip id; getSavedPlaces then finishes the activity.
	 */
	private static final long DEFAULT_TRIP_ID = -1;
	
	/**
	 * Geocoder matches from the last search. LocationTask writes it on a background thread, and
	 * showLocationOptions and addDestination read it on the UI thread only after onPostExecute.
	 */
	private List<Address> addressList;
	private Geocoder geocoder;
	/**
	 * Labels for whichever choice dialog was built last; both location dialogs reuse this array.
	 */
	private String[] addressNameList;
	private ListView listView;
	/**
	 * Place chosen for adding a photo. It is kept in the saved instance state so onActivityResult
	 * can still read it after the activity is recreated.
	 */
	private Destination photoDestination;
	/**
	 * In-memory trip in display order. Each index becomes the order id on save, and a destination
	 * id of -1 marks a place not yet stored.
	 */
	private ArrayList<Destination> destinationList;
	/**
	 * Ids of stored places removed since the last save; they are deleted from storage only in
	 * handleSavePlaces.
	 */
	private List<Long> deletedPlaces;
	/**
	 * Starts true because a freshly loaded list matches storage; any add or delete sets it false
	 * until the next save.
	 */
	private boolean isSaved = true;
	/**
	 * Last search text typed. It is put back into the name dialog when that dialog reopens, for
	 * example after a search finds nothing, and it is cleared once a place is added.
	 */
	private String currentDestination;
	private ProgressDialog progressDialog;
	private long tripId;
	private String title;
	private Menu menu;
	private List<Place> placeList;
	/**
	 * Index at which the next chosen place is inserted, or -1 to append it. Set by
	 * addDestinationAfter and reset after use or when the match dialog is cancelled.
	 */
	private int addLocationAfter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_places);
		addLocationAfter = -1;
		geocoder = new Geocoder(this);
		listView = (ListView) findViewById(R.id.listView1);
		destinationList = new ArrayList<Destination>();
		deletedPlaces = new ArrayList<Long>();
		// Takes back the photo's place saved in onSaveInstanceState, so a photo result that
		// arrives after recreation still knows its place.
		if (savedInstanceState != null) {
			photoDestination = savedInstanceState.getParcelable("PHOTO_DESTINATION");
		}
		title = getIntent().getStringExtra("TRIP_TITLE");
		tripId = getIntent().getLongExtra("TRIP_ID", DEFAULT_TRIP_ID);
		setTitle(title);
		listView.setOnItemClickListener(this);
		ActionBar bar = getSupportActionBar();
		int flags = bar.getDisplayOptions();
		// XOR flips the home-as-up bit from its current value, and the mask passed below limits
		// the change to that single option. For example, if the bit was clear it becomes set, and
		// the up control then arrives as android.R.id.home.
		flags = flags ^ ActionBar.DISPLAY_HOME_AS_UP;
		bar.setDisplayOptions(flags, ActionBar.DISPLAY_HOME_AS_UP);
		getSavedPlaces();
	}
	
	/**
	 * Rebuilds destinationList from the stored places of tripId, in the order the helper returns
	 * them. Each place's stored id is copied so that a save can tell existing places from new
	 * ones. Without a trip id the activity finishes.
	 */
	private void getSavedPlaces() {
		if(tripId != DEFAULT_TRIP_ID) {
			destinationList.clear();
			if(placeList != null) {
				placeList.clear();
			}
			// placeList is kept because showPhotos walks it. It reflects the last load or save,
			// not unsaved edits.
			placeList = getHelper().getPlacesByTripId(tripId);
			for(int i = 0; i < placeList.size(); i++) {
				Place place = placeList.get(i);
				Destination destination = new Destination();
				destination.setDestinationId(place.getId());
				destination.setCountryCode(place.getCountryCode());
				destination.setCountryName(place.getCountryName());
				destination.setFeatureName(place.getFeatureName());
				destination.setLatitude(place.getLatitude());
				destination.setLongitude(place.getLongitude());
				destination.setLocalityName(place.getLocalityName());
				destinationList.add(destination);
			}				
		} else {
			finish();
		}
		updateDestinationList();
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so showHideMenuItems can change item visibility later; until this runs, menu is
		// null and that method does nothing.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_add_places, menu);
		showHideMenuItems();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			isHandled = true;
			break;
		case R.id.menu_add:
			// A plain add appends, so any pending insert index is cleared first.
			addLocationAfter = -1;
			handleAddDestination();
			isHandled = true;
			break;
		case R.id.menu_save:
			handleSavePlaces();
			isHandled = true;
			break;
		case R.id.menu_add_after:
			// ACTION_ADD inserts after a chosen place and ACTION_DELETE deletes one; see
			// showSavedLocationOptions.
			showSavedLocationOptions(Actions.ACTION_ADD);
			isHandled = true;
			break;
		case R.id.menu_delete:
			showSavedLocationOptions(Actions.ACTION_DELETE);
			isHandled = true;
			break;
		case R.id.menu_map:
			showRoute();
			isHandled = true;
			break;
		case R.id.menu_photos:
			showPhotos();
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}
	
	/**
	 * Gathers the images of every place in placeList, which holds only stored places, into one
	 * gallery list. If there are none, it shows a toast instead.
	 */
	private void showPhotos() {
		ArrayList<Image> imageList = new ArrayList<Image>();
		for(int i = 0; i < placeList.size(); i++) {
			List<Image> images = getHelper().getImagesByPlaceId(placeList.get(i).getId());
			for(int j = 0; j < images.size(); j++) {
				imageList.add(images.get(j));
			}
		}		
		if(imageList.size() > 0) { 
			ArrayList<Image> imageArrayList = new ArrayList<Image>();
			for(int i = 0; i < imageList.size(); i++) {
				imageArrayList.add(imageList.get(i));
			}
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("TITLE", title);
			intent.putParcelableArrayListExtra("com.beldero.mytrips.dto.Image", imageArrayList);
			startActivityForResult(intent, Actions.ACTION_GALLERY);
		} else {
			showToast(getResources().getString(R.string.msg_no_trip_photos));
		} 
	}
	
	/**
	 * Deletions run first. Then every destination is written with order id equal to its index, so
	 * stored order matches the list. For example, [A(id 7), N(-1), B(id 9)] updates A with order
	 * 0, creates N with order 1 and updates B with order 2.
	 */
	private void handleSavePlaces() {
		for (int i = 0; i < deletedPlaces.size(); i++) {
			getHelper().deletePlaceById(deletedPlaces.get(i));
		}
		deletedPlaces.clear();
		if (destinationList.size() > 0) {
			for (int i = 0; i < destinationList.size(); i++) {
				Destination destination = destinationList.get(i);				
				Place place = new Place();
				place.setTripId(tripId);
				place.setCountryCode(destination.getCountryCode());
				place.setCountryName(destination.getCountryName());
				place.setFeatureName(destination.getFeatureName());
				place.setLatitude(destination.getLatitude());
				place.setLongitude(destination.getLongitude());
				place.setLocalityName(destination.getLocalityName());
				place.setOrderId(i);
				if(destination.getDestinationId() == -1) {
					getHelper().createPlace(place);
				} else {
					// Existing places are passed to updatePlaceOrder with their stored id and new
					// index.
					place.setId(destination.getDestinationId());
					getHelper().updatePlaceOrder(place);					
				}
			}
			showToast(getResources().getString(R.string.msg_places_saved));
			isSaved = true;
			// Reloading picks up the stored ids of newly created places. Without it they would
			// keep id -1 and be created again on the next save.
			getSavedPlaces();
		} else {
			// The queued deletions above have already been applied even when the list is empty;
			// isSaved stays false.
			showToast(getResources().getString(R.string.msg_no_places));
		}
	}
	
	/**
	 * Checks connectivity before asking for a place name. OK with non-blank text hides the
	 * keyboard and starts the geocoder search, while blank text only shows a prompt toast.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void handleAddDestination() {
		if (!Utilities.isConnectionAvailable(this)) {
			showToast(getResources().getString(R.string.msg_no_internet_connection));
		} else {
			final View textEntryView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_destination, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_place_name).setView(textEntryView)
					.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText destinationEditText = (EditText) textEntryView.findViewById(R.id.et_destination_input);
							currentDestination = destinationEditText.getText().toString().trim();
							if (currentDestination.equals("")) {
								showToast(getResources().getString(R.string.msg_type_place));
							} else {
								hideKeyBoard();
								getLocations(currentDestination);
							}
						}
					})
					.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {}
					}).create();
			// Prefills the previous query, so after a search with no result the user can edit what
			// they typed.
			if (currentDestination != null && !(currentDestination == "")) {
				EditText destinationEditText = (EditText) textEntryView.findViewById(R.id.et_destination_input);
				destinationEditText.setText(currentDestination);
			}
			builder.show();
		}
	}
	
	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(this, "", message);
	}
	
	/**
	 * The progress dialog is opened before the task starts; LocationTask.onPostExecute dismisses
	 * it.
	 */
	private void getLocations(String destination) {
		showProgressDialog(getResources().getString(R.string.dialog_title_getting_places));
		LocationTask locationTask = new LocationTask();
		locationTask.execute(destination);
	}
	
	/**
	 * Each label joins feature name, locality and country code, skipping null parts. For example,
	 * feature "X", null locality and code "Y" give "X, Y". The dialog cannot be cancelled by back,
	 * so it closes only by picking an address or pressing cancel.
	 */
	private void showLocationOptions() {
		addressNameList = new String[addressList.size()];
		for (int i = 0; i < addressList.size(); i++) {
			Address address = addressList.get(i);
			String addressName = "";
			if (address.getFeatureName() != null) {
				addressName = address.getFeatureName() + ", ";
			}
			if (address.getLocality() != null) {
				addressName = addressName + address.getLocality() + ", ";
			}
			if (address.getCountryCode() != null) {
				addressName = addressName + address.getCountryCode();
			}
			addressNameList[i] = addressName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_select_location).setCancelable(false)
		.setSingleChoiceItems(addressNameList, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						addDestination(whichButton);
					}
				}).setNegativeButton(R.string.string_cancel, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						addLocationAfter = -1;
					}
				}).create();
		builder.show();
	}
    
    // ACTION_ADD inserts a new place after the chosen one ("Top" inserts first), ACTION_DELETE
    // deletes the chosen place
    private void showSavedLocationOptions(final int action) { 
    	// Offset applied to label positions: 1 for ACTION_ADD to leave slot 0 for "Top", and 0 for
    	// delete.
    	int counter = 0;   
    	if(action == Actions.ACTION_ADD) {		
    		counter = 1;
    		addressNameList = new String[destinationList.size() + 1];
    		addressNameList[0] = "Top";
    	} else {
    		addressNameList = new String[destinationList.size()];
    	}
		
        for(int i = 0; i < destinationList.size(); i++) {
			Destination destination = destinationList.get(i);
			String addressName = "";
			if(destination.getFeatureName() != null) {
				addressName =  destination.getFeatureName() + ", ";
			}
			if(destination.getLocalityName() != null) {
				addressName = addressName + destination.getLocalityName() + ", ";
			}
			if(destination.getCountryCode() != null) {
				addressName = addressName + destination.getCountryCode();
			}
			// With ACTION_ADD, slot 0 is "Top" and places shift down by one, so whichButton is the
			// insertion index. For example, with [A, B] the options are [Top, A, B]; choosing A
			// (1) inserts at index 1, between A and B.
			addressNameList[i+counter] = addressName;
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(action == Actions.ACTION_ADD) {
        	builder.setIcon(R.drawable.content_new);
        } else {
        	builder.setIcon(R.drawable.ic_action_delete);
        }
        builder.setTitle(R.string.dialog_title_select_place)
        .setSingleChoiceItems(addressNameList, 0, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                    	 dialog.dismiss();
                    	 // For delete there is no offset, so whichButton is the list index itself.
                    	 if(action == Actions.ACTION_DELETE) {
                    		 deleteDestination(whichButton);
                    	 } else if (action == Actions.ACTION_ADD) {
                    		 addDestinationAfter(whichButton);
                    	 }
                     }
        }).setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
        }).create();
        builder.show();
    }
    
    /**
     * Stored places (id not -1) are queued for deletion at the next save, while unsaved ones are
     * simply dropped from the list. The list and menu are then refreshed.
     */
    private void deleteDestination(int position) {
		Destination destination = destinationList.get(position);
		long destinationId = destination.getDestinationId();
		if(destinationId != -1) {
			deletedPlaces.add(destinationId);
		}
		destinationList.remove(position);
		isSaved = false;
		updateListAdapter();
    }
    
    /**
     * Records the insertion index and runs the normal add flow; addDestination uses the index once
     * a match is chosen.
     */
    private void addDestinationAfter(int position) {
    	addLocationAfter = position;
    	handleAddDestination();
    }
	
	private void hideKeyBoard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Copies the chosen geocoder match into a new destination whose id is -1, meaning not stored.
	 * It is inserted at addLocationAfter when that is set, so "Top" (0) puts it first; otherwise
	 * it is appended.
	 */
	private void addDestination(int location) {
		Destination destination = new Destination();
		Address address = addressList.get(location);
		
		destination.setCountryCode(address.getCountryCode());
		destination.setCountryName(address.getCountryName());
		destination.setFeatureName(address.getFeatureName());
		destination.setLocalityName(address.getLocality());
		destination.setLatitude(address.getLatitude());
		destination.setLongitude(address.getLongitude());		
		destination.setDestinationId(-1L);
		
		if(addLocationAfter >= 0) {
			destinationList.add(addLocationAfter, destination);
			addLocationAfter = -1;
		} else {
			destinationList.add(destination);
		}		
		isSaved = false;
		updateDestinationList();
		// Cleared so the next name dialog opens empty.
		currentDestination = "";
	}
	
	/**
	 * Builds a new adapter over the same destinationList each time, then refreshes the menu,
	 * because the count and isSaved may have changed.
	 */
	private void updateListAdapter() {
		ListAdapter listAdapter = new ListAdapter(destinationList);
		listView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		showHideMenuItems();
	}
	
	/**
	 * Save is shown only while edits are pending. Photos are shown only when saved, which is when
	 * placeList matches the list. With an empty list only Save can remain, for example after
	 * deleting every place, and the empty message is shown.
	 */
	private void showHideMenuItems() {
		if (menu != null) {
			MenuItem addMenuItem = menu.findItem(R.id.menu_add_after);
			MenuItem deleteMenuItem = menu.findItem(R.id.menu_delete);
			MenuItem saveMenuItem = menu.findItem(R.id.menu_save);
			MenuItem mapsMenuItem = menu.findItem(R.id.menu_map);
			MenuItem photoMenuItem = menu.findItem(R.id.menu_photos);
			TextView noPlaceText = (TextView) findViewById(R.id.text_no_place);

			if (destinationList.size() > 0) {
				addMenuItem.setVisible(true);
				deleteMenuItem.setVisible(true);
				mapsMenuItem.setVisible(true);
				if (isSaved) {
					saveMenuItem.setVisible(false);
					photoMenuItem.setVisible(true);
				} else {
					saveMenuItem.setVisible(true);
					photoMenuItem.setVisible(false);
				}
				noPlaceText.setVisibility(View.INVISIBLE);
			} else {
				addMenuItem.setVisible(false);
				deleteMenuItem.setVisible(false);
				saveMenuItem.setVisible(!isSaved);
				mapsMenuItem.setVisible(false);
				photoMenuItem.setVisible(false);
				noPlaceText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void updateDestinationList() {
		updateListAdapter();
	}
	
	private void showRoute() {
		if (destinationList.size() > 0) {
			Intent intent = new Intent(this, RouteActivity.class);
			intent.putExtra("TRIP_TITLE", title);
			// The route screen receives the list along with whether it matches storage.
			intent.putExtra("IS_SAVED", isSaved);
			intent.putParcelableArrayListExtra("com.beldero.mytrips.dto.Destination", destinationList);
			startActivityForResult(intent, Actions.ACTION_ROUTE);
		} else {
			showToast(getResources().getString(R.string.msg_no_places));
		}		
	}
	
	/**
	 * Holds a row's text views and is attached to the row with setTag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView subTitle;
	}
	
	private class ListAdapter extends BaseAdapter {
		private List<Destination> destinationList;
		
		public ListAdapter(List<Destination> destinationList) {
			this.destinationList = destinationList;
		}
		
		@Override
		public int getCount() {
			return destinationList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_destination_row, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.row_title);
				viewHolder.subTitle = (TextView) convertView.findViewById(R.id.row_sub_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Destination destination = destinationList.get(position);
			viewHolder.title.setText(destination.getFeatureName());
			String subTitle;
			if (destination.getLocalityName() != null) {
				subTitle = destination.getLocalityName() + ", "
						+ destination.getCountryCode();
			} else {
				subTitle = destination.getFeatureName() + ", "
						+ destination.getCountryCode();
			}
			viewHolder.subTitle.setText(subTitle);
			return convertView;
		}
	}
	
	/**
	 * Looks up at most five matches for the typed name off the UI thread. On the UI thread it then
	 * dismisses the progress dialog and either shows the matches or, when none are found, shows a
	 * toast and reopens the name dialog. A thrown exception makes the result false, so only the
	 * progress dialog is dismissed.
	 */
	private class LocationTask extends AsyncTask<String, Void, Boolean> {
		private boolean result = true;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String destination = params[0];
				// Cleared before the lookup so a failing call does not leave the previous search's
				// matches in place.
				addressList = null; 
				addressList = geocoder.getFromLocationName(destination, 5);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}		
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}	
			if(result) {
				if (addressList != null && addressList.size() > 0) {
					showLocationOptions();
				} else {
					showToast(getResources().getString(R.string.msg_no_place_found));
					handleAddDestination();
				}
			} 
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
    	final String[] options; 
    	if(isSaved) {
    		options = getResources().getStringArray(R.array.place_options_saved);
    	} else {
    		options = getResources().getStringArray(R.array.place_options_unsaved);
    	}
		final Destination destination = destinationList.get(position);
    	builder.setIconAttribute(android.R.attr.alertDialogIcon)
    	.setTitle(destination.getFeatureName())
    	.setCancelable(true)
    	.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                    	 checkLocationOptions(whichButton, destination);
                    	 dialog.dismiss();
                     }
                 }
    	).setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                     }
                 }
    	).create();
    	builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ACTION_GALLERY_PHOTO returns a picked image; ACTION_TAKE_PHOTO keeps the path already in
		// mCurrentPhotoPath
		if(resultCode == RESULT_OK && (requestCode == Actions.ACTION_TAKE_PHOTO || requestCode == Actions.ACTION_GALLERY_PHOTO)) {
			if(requestCode == Actions.ACTION_GALLERY_PHOTO) {
				// For a gallery pick, the image path is taken from the returned intent.
				mCurrentPhotoPath = getImagePath(data);
			}
			Intent intent = new Intent(this, PhotoViewActivity.class);
    		intent.putExtra("IMAGE_PATH", mCurrentPhotoPath);
    		// photoDestination was set in checkLocationOptions before the image options were
    		// shown, and onCreate takes it back if the screen was recreated since.
    		intent.putExtra("PLACE_ID", photoDestination.getDestinationId());
    		intent.putExtra("TITLE", photoDestination.getFeatureName());
    		// The request code is forwarded so the photo screen knows whether the image came from
    		// the camera or the gallery.
    		intent.putExtra("ACTION", requestCode);
			startActivityForResult(intent, Actions.ACTION_PHOTO_VIEW);
		}
		// Every result, including ones not handled here, is also passed to the superclass.
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("PHOTO_DESTINATION", photoDestination);
	}

	/**
	 * Option indexes follow the order of the place option arrays: 0 shows weather, 1 remembers the
	 * place and offers image sources, and 2 shows that place's photos.
	 */
	private void checkLocationOptions(int option, Destination destination) {
		if(option == 0) {
			showWeather(destination);
		} else if (option == 1) {
			photoDestination = destination;
			showImageOptions();
		} else if (option == 2) {
			handleShowPhotos(destination);
		}
	}
	
	private void handleShowPhotos(Destination destination) {
		// Images are looked up by stored id, so a place not yet saved (id -1) is looked up with
		// -1.
		List<Image> imageList = getHelper().getImagesByPlaceId(destination.getDestinationId());
		if(imageList.size() > 0) { 
			ArrayList<Image> imageArrayList = new ArrayList<Image>();
			for(int i = 0; i < imageList.size(); i++) {
				imageArrayList.add(imageList.get(i));
			}
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("TITLE", "Photos at " + destination.getFeatureName());
			intent.putParcelableArrayListExtra("com.beldero.mytrips.dto.Image", imageArrayList);
			startActivityForResult(intent, Actions.ACTION_GALLERY);
		} else {
			showToast("No photos added at " + destination.getFeatureName() + ".");
		} 
	}
	
	private void showWeather(Destination destination) {
		// Coordinates are passed as strings made by Double.toString.
		String latitude = Double.toString(destination.getLatitude());
		String longitude = Double.toString(destination.getLongitude());
		Intent intent = new Intent(this, WeatherActivity.class);
		intent.putExtra("LATITUDE", latitude);
		intent.putExtra("LONGITUDE", longitude);
		startActivityForResult(intent, Actions.ACTION_WEATHER);
	}	
}
