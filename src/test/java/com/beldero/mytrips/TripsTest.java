/*
 * Tests the trips list screen and the database's trip operations. SavedListActivity starts with an
 * ACTION extra: these tests use 4 to open it on the new-trip form and 10 on the stored list.
 * Through the menus, tests check title validation, the date format, newest-first ordering, edits
 * in place, deletion that cascades to places and images, and the extras a tapped trip sends.
 */
package com.beldero.mytrips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.beldero.mytrips.android.AddPlacesActivity;
import com.beldero.mytrips.android.R;
import com.beldero.mytrips.android.SavedListActivity;
import com.beldero.mytrips.dto.Image;
import com.beldero.mytrips.dto.Place;
import com.beldero.mytrips.dto.Trip;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TripsTest extends AppTest {

  private SavedListActivity list(int action) {
    return start(SavedListActivity.class, new Intent(context, SavedListActivity.class).putExtra("ACTION", action));
  }

  /**
   * Opens the date dialog from a button and confirms it. A year of 0 or less leaves the date the
   * form preset, and the picker is returned so a caller can read that date. idle() lets work
   * posted by the OK click run before any assertions.
   */
  private static DatePicker pickDate(SavedListActivity activity, int button, int year, int month, int day) {
    activity.findViewById(button).performClick();
    DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    DatePicker picker = dialog.getDatePicker();
    if (year > 0) {
      picker.updateDate(year, month, day);
    }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    return picker;
  }

  private static String text(SavedListActivity activity, int id) {
    return ((EditText) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void addChecksTheTitleThenStoresTripsNewestFirst() {
    SavedListActivity activity = list(4);
    // With an empty title, Save toasts and stores nothing.
    menu(activity, R.id.menu_save);
    assertEquals(activity.getString(R.string.msg_provide_trip_name), toast());
    assertEquals(0, db().getTrips().size());

    ((EditText) activity.findViewById(R.id.new_title_value)).setText("Alps");
    // DatePicker months are zero-based, so (2026, 6, 1) is stored as "07/01/2026".
    pickDate(activity, R.id.btn_start_date, 2026, 6, 1);
    pickDate(activity, R.id.btn_end_date, 2026, 6, 9);
    menu(activity, R.id.menu_save);
    Trip stored = db().getTrips().get(0);
    assertEquals("07/01/2026", stored.getStartDate());
    assertEquals("07/09/2026", stored.getEndDate());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_saved_01).getVisibility());

    // The second trip is saved without picking dates; the rows show newest first, so Coast comes
    // above Alps.
    menu(activity, R.id.menu_add);
    ((EditText) activity.findViewById(R.id.new_title_value)).setText("Coast");
    menu(activity, R.id.menu_save);
    assertEquals(asList("Coast", "Alps"), rows(activity, R.id.listView));
  }

  @Test
  public void editFillsTheFormFromTheTripAndUpdatesIt() {
    trip("Alps", "01/02/2026", "01/15/2026");
    trip("Coast", "08/01/2026", "08/10/2026");
    SavedListActivity activity = list(10);
    menu(activity, R.id.menu_edit);
    // Index 1 is Alps, because the newest-first list puts Coast at 0.
    pick(1);
    assertEquals("Alps", text(activity, R.id.new_title_value));
    assertEquals("01/15/2026", text(activity, R.id.new_end_date_value));
    DatePicker start = pickDate(activity, R.id.btn_start_date, 0, 0, 0);
    // The form preset the start picker from "01/02/2026": January is month 0.
    assertEquals(asList(2026, 0, 2), asList(start.getYear(), start.getMonth(), start.getDayOfMonth()));

    ((EditText) activity.findViewById(R.id.new_title_value)).setText("High Alps");
    menu(activity, R.id.menu_save);
    assertEquals(asList("Coast", "High Alps"), rows(activity, R.id.listView));
    // getTrips() is newest first, so index 1 is Alps. The count of 2 shows that the edit updated
    // the trip rather than inserting a new one.
    assertEquals("High Alps", db().getTrips().get(1).getTitle());
    assertEquals(2, db().getTrips().size());
  }

  @Test
  public void deleteTakesTheTripsPlacesAndImagesAndLeavesAnotherTrips() {
    Trip alps = trip("Alps", "01/02/2026", "01/15/2026");
    Trip coast = trip("Coast", "08/01/2026", "08/10/2026");
    Place chamonix = place(alps, "Chamonix", 0, 45.9, 6.9);
    Place nice = place(coast, "Nice", 0, 43.7, 7.2);
    // Each trip gets one place with one image, so deleting one trip can be checked against the
    // other's rows.
    for (Place place : asList(chamonix, nice)) {
      Image image = new Image();
      image.setPlaceId(place.getId());
      image.setImagePath("/sdcard/" + place.getFeatureName() + ".jpg");
      db().createImage(image);
    }
    SavedListActivity activity = list(10);
    menu(activity, R.id.menu_delete);
    // Picks Alps (index 1) and confirms the delete dialog.
    pick(1);
    ok();
    assertEquals(asList("Coast"), rows(activity, R.id.listView));
    assertNull(db().getTripByDbId(alps.getId()));
    assertEquals(0, db().getPlacesByTripId(alps.getId()).size());
    assertEquals(0, db().getImagesByPlaceId(chamonix.getId()).size());
    assertEquals(1, db().getPlacesByTripId(coast.getId()).size());
    assertEquals(1, db().getImagesByPlaceId(nice.getId()).size());

    // Deleting the last trip shows the empty-list text and leaves no rows.
    menu(activity, R.id.menu_delete);
    pick(0);
    ok();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty_list).getVisibility());
    assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getChildCount());
  }

  @Test
  public void tappingATripOpensItsPlaces() {
    Trip alps = trip("Alps", "01/02/2026", "01/15/2026");
    SavedListActivity activity = list(10);
    ListView trips = (ListView) activity.findViewById(R.id.listView);
    // Tapping a trip starts AddPlacesActivity with the TRIP_ID and TRIP_TITLE extras that
    // PlacesTest passes.
    trips.performItemClick(null, 0, 0);
    Intent places = shadowOf(activity).getNextStartedActivity();
    assertEquals(AddPlacesActivity.class.getName(), places.getComponent().getClassName());
    assertEquals(alps.getId(), places.getLongExtra("TRIP_ID", -1));
    assertEquals("Alps", places.getStringExtra("TRIP_TITLE"));
  }

  @Test
  public void updateTripWritesTitleAndDatesOfThatTripOnly() {
    Trip alps = trip("Alps", "01/02/2026", "01/15/2026");
    trip("Coast", "08/01/2026", "08/10/2026");
    alps.setTitle("High Alps");
    alps.setEndDate("01/20/2026");
    db().updateTrip(alps);
    // Coast is index 0, since it is the newer trip; its fields must be unchanged. Alps keeps the
    // start date it was created with.
    Trip coast = db().getTrips().get(0);
    assertEquals(asList("Coast", "08/01/2026", "08/10/2026"), asList(coast.getTitle(), coast.getStartDate(), coast.getEndDate()));
    Trip stored = db().getTripByDbId(alps.getId());
    assertEquals(asList("High Alps", "01/02/2026", "01/20/2026"), asList(stored.getTitle(), stored.getStartDate(), stored.getEndDate()));
  }
}
