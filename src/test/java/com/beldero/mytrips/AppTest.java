/*
 * Base for the Robolectric tests. Each test runs against a fresh application using the app's own
 * DatabaseHelper and seeds rows through trip and place. UI steps go through helpers that click
 * menus, dialog items and buttons and then run the main looper so posted work finishes. Screen
 * changes are followed by taking the next started intent and launching that activity, and the
 * After method drops static helper and geocoder state between tests.
 */
package com.beldero.mytrips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beldero.mytrips.dto.Place;
import com.beldero.mytrips.dto.Trip;
import com.beldero.mytrips.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ShadowGeocoderServer;

/** Drives the app's screens as a user does, on its real database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

  protected final Context context = RuntimeEnvironment.getApplication();

  @After
  public void forgetDatabaseAndAddresses() {
    // The helper and the geocoder's addresses are static; the next test gets a new app.
    OpenHelperManager.setHelper(null);
    ShadowGeocoderServer.clearAddresses();
  }

  protected DatabaseHelper db() {
    // Looked up on every call, so it always reaches the helper of the current test's app.
    return OpenHelperManager.getHelper(context, DatabaseHelper.class);
  }

  protected Trip trip(String title, String start, String end) {
    Trip trip = new Trip();
    trip.setTitle(title);
    trip.setStartDate(start);
    trip.setEndDate(end);
    // Creating the row sets the trip's generated id, which place() then copies into tripId.
    db().createTrip(trip);
    return trip;
  }

  protected Place place(Trip trip, String name, int order, double latitude, double longitude) {
    Place place = new Place();
    place.setTripId(trip.getId());
    place.setFeatureName(name);
    // Every test place is in the same country; only the name, order and position vary.
    place.setCountryCode("FR");
    place.setOrderId(order);
    place.setLatitude(latitude);
    place.setLongitude(longitude);
    db().createPlace(place);
    return place;
  }

  protected static void idle() {
    // Runs main-looper tasks due within one second of fake time, so posts delayed up to that long
    // also finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  protected static void menu(Activity activity, int id) {
    shadowOf(activity).clickMenuItem(id);
    idle();
  }

  protected static boolean shown(Activity activity, int id) {
    // Reads the activity's private field named menu by reflection, so the activity must keep its
    // Sherlock menu in that field.
    com.actionbarsherlock.view.Menu menu = ReflectionHelpers.getField(activity, "menu");
    return menu.findItem(id).isVisible();
  }

  protected static AlertDialog dialog() {
    // The most recent dialog shown, so pick and ok act on whichever dialog opened last.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  protected static void pick(int item) {
    shadowOf(dialog()).clickOnItem(item);
    idle();
  }

  protected static void ok() {
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  protected static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  protected static <T extends Activity> T start(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Starts the screen that the activity asked for, which must be of the given type. */
  protected static <T extends Activity> T follow(Activity from, Class<T> type) {
    // getNextStartedActivity removes the intent it returns, so each started screen is followed at
    // most once.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return start(type, intent);
  }

  /** The title line of each row of a list of trips or places. */
  protected static List<String> rows(Activity activity, int listId) {
    ListView list = (ListView) activity.findViewById(listId);
    List<String> titles = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Each row is built fresh from the adapter with no recycled view, and its row_title text is
      // read.
      titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(
          com.beldero.mytrips.android.R.id.row_title)).getText().toString());
    }
    return titles;
  }
}
