/*
 * Tests the screen that lists one trip's places, using Robolectric: each test gets a fresh trip
 * "Alps" and three known geocoder addresses, opens AddPlacesActivity for that trip, and drives its
 * menus and dialogs through the helpers inherited from AppTest. Adding by name goes from the
 * search dialog to a list of geocoder matches, where one is picked. Edits change only the
 * on-screen list until Save writes the order to db(). The map and weather tests follow the
 * activity that was started and check the URL its WebView loaded.
 */
package com.beldero.mytrips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.beldero.mytrips.android.AddPlacesActivity;
import com.beldero.mytrips.android.R;
import com.beldero.mytrips.android.RouteActivity;
import com.beldero.mytrips.android.WeatherActivity;
import com.beldero.mytrips.dto.Place;
import com.beldero.mytrips.dto.Trip;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.ShadowGeocoderServer;

public class PlacesTest extends AppTest {

  /**
   * The trip whose id the intents in places() and the reads in stored() use; it is rebuilt before
   * every test.
   */
  private Trip alps;

  @Before
  public void tripAndGeocoder() {
    alps = trip("Alps", "01/02/2026", "01/15/2026");
    // The geocoder's lookup runs at once, so its result is on the main looper for idle().
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Two addresses share the locality Paris, so a search for "paris" matches both. "Lyon" matches
    // only Fourviere, through its locality.
    address("Eiffel Tower", "Paris", 48.8584, 2.2945);
    address("Louvre", "Paris", 48.8606, 2.3376);
    address("Fourviere", "Lyon", 45.7622, 4.8221);
  }

  /**
   * The shadow geocoder matches only on feature name and locality, so these two fields decide
   * which searches find the address; the country code shows up in the dialog items, as in "Louvre,
   * Paris, FR".
   */
  private static void address(String feature, String locality, double latitude, double longitude) {
    Address address = new Address(Locale.FRANCE);
    address.setFeatureName(feature);
    address.setLocality(locality);
    address.setCountryCode("FR");
    address.setLatitude(latitude);
    address.setLongitude(longitude);
    ShadowGeocoderServer.addAddress(address);
  }

  /**
   * The extras TRIP_ID and TRIP_TITLE are the ones SavedListActivity is expected to send in
   * TripsTest. Calling this again opens a fresh instance, which is how the saved order is read
   * back from storage.
   */
  private AddPlacesActivity places() {
    return start(AddPlacesActivity.class, new Intent(context, AddPlacesActivity.class)
        .putExtra("TRIP_ID", alps.getId()).putExtra("TRIP_TITLE", "Alps"));
  }

  /**
   * Types into the newest dialog and presses OK, so the add-by-name dialog must already be open,
   * either from menu_add or from picking a position in menu_add_after.
   */
  private static void search(String name) {
    ((EditText) dialog().findViewById(R.id.et_destination_input)).setText(name);
    ok();
  }

  /**
   * Lists the stored places as "orderId name", for example "0 Chamonix", so the stored order can
   * be compared with the rows on screen.
   */
  private List<String> stored() {
    List<String> names = new ArrayList<String>();
    for (Place place : db().getPlacesByTripId(alps.getId())) {
      names.add(place.getOrderId() + " " + place.getFeatureName());
    }
    return names;
  }

  @Test
  public void addByNameOffersTheMatchesAndAddsThePickedOne() {
    AddPlacesActivity activity = places();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_place).getVisibility());
    menu(activity, R.id.menu_add);
    search("paris");
    // Both Paris addresses hold "paris" in their locality; each item joins feature, locality and
    // country.
    assertEquals(asList("Eiffel Tower, Paris, FR", "Louvre, Paris, FR"), asList(shadowOf(dialog()).getItems()));
    pick(1);
    assertEquals(asList("Louvre"), rows(activity, R.id.listView1));
    assertEquals(asList(true, false), asList(shown(activity, R.id.menu_save), shown(activity, R.id.menu_photos)));
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_no_place).getVisibility());
  }

  @Test
  public void addByNameToastsAnEmptyNameNoMatchAndNoNetwork() {
    AddPlacesActivity activity = places();
    menu(activity, R.id.menu_add);
    search("");
    assertEquals(activity.getString(R.string.msg_type_place), toast());

    menu(activity, R.id.menu_add);
    // No address holds "atlantis", so the lookup finds nothing; the dialog is expected to come
    // back with the typed text kept.
    search("Atlantis");
    assertEquals(activity.getString(R.string.msg_no_place_found), toast());
    assertEquals("Atlantis", ((EditText) dialog().findViewById(R.id.et_destination_input)).getText().toString());

    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
    // With no active network, menu_add only toasts, so no dialog opens and no search runs.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    menu(activity, R.id.menu_add);
    assertEquals(activity.getString(R.string.msg_no_internet_connection), toast());
  }

  @Test
  public void addAfterInsertsAtTopOrAfterThePickedPlace() {
    place(alps, "Chamonix", 0, 45.9, 6.9);
    place(alps, "Nice", 1, 43.7, 7.2);
    AddPlacesActivity activity = places();
    menu(activity, R.id.menu_add_after);
    // Index 0 ("Top") inserts at the head, and index i inserts after place i-1. Picking 1 plus
    // Louvre gives Chamonix, Louvre, Nice; then Top plus Lyon (Fourviere) gives the final four.
    assertEquals(asList("Top", "Chamonix, FR", "Nice, FR"), asList(shadowOf(dialog()).getItems()));
    pick(1);
    search("Louvre");
    pick(0);
    menu(activity, R.id.menu_add_after);
    pick(0);
    search("Lyon");
    pick(0);
    assertEquals(asList("Fourviere", "Chamonix", "Louvre", "Nice"), rows(activity, R.id.listView1));
  }

  @Test
  public void deleteIsQueuedUntilSaveWhichStoresTheListOrder() {
    place(alps, "Chamonix", 0, 45.9, 6.9);
    place(alps, "Nice", 1, 43.7, 7.2);
    AddPlacesActivity activity = places();
    // Top plus Louvre gives Louvre, Chamonix, Nice. Deleting index 2 then hides Nice on screen,
    // but the database still holds the two seeded places until Save.
    menu(activity, R.id.menu_add_after);
    pick(0);
    search("Louvre");
    pick(0);
    menu(activity, R.id.menu_delete);
    pick(2);
    assertEquals(asList("Louvre", "Chamonix"), rows(activity, R.id.listView1));
    assertEquals(asList("0 Chamonix", "1 Nice"), stored());

    // Save renumbers the order ids from the list positions and drops Nice. Afterwards Save hides
    // and Photos shows.
    menu(activity, R.id.menu_save);
    assertEquals(asList("0 Louvre", "1 Chamonix"), stored());
    assertEquals(asList(false, true), asList(shown(activity, R.id.menu_save), shown(activity, R.id.menu_photos)));
    assertEquals(asList("Louvre", "Chamonix"), rows(places(), R.id.listView1));

    // Removing both rows shows Save again, and saving the empty list leaves no stored places.
    menu(activity, R.id.menu_delete);
    pick(0);
    menu(activity, R.id.menu_delete);
    pick(0);
    assertTrue(shown(activity, R.id.menu_save));
    menu(activity, R.id.menu_save);
    assertEquals(asList(), stored());
  }

  @Test
  public void mapShowsThePlacesAsARouteInOrder() {
    place(alps, "Chamonix", 0, 45.9, 6.9);
    place(alps, "Nice", 1, 43.7, 7.2);
    AddPlacesActivity activity = places();
    menu(activity, R.id.menu_map);
    RouteActivity route = follow(activity, RouteActivity.class);
    assertEquals("Alps", route.getTitle());
    WebView page = (WebView) route.findViewById(R.id.webview);
    // The points are "lat,lon" pairs in list order, joined by "|"; the title comes from the
    // TRIP_TITLE extra.
    assertEquals("file:///android_asset/www/route.html?points=45.9,6.9|43.7,7.2", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void weatherShowsThePlaceAndReloadsOnlyWhenASettingChanges() {
    place(alps, "Chamonix", 0, 45.9, 6.9);
    AddPlacesActivity activity = places();
    ((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
    // Tapping row 0 opens a choice dialog, and its first option leads to WeatherActivity for that
    // place.
    pick(0);
    WeatherActivity weather = follow(activity, WeatherActivity.class);
    WebView page = (WebView) weather.findViewById(R.id.webview);
    // 45.9 and 6.9 are Chamonix's latitude and longitude; the longitude goes in the parameter
    // named lang.
    String url = "file:///android_asset/www/index.html?lat=45.9&lang=6.9";
    // With no settings changed yet, the defaults give cloud=Y and temp=F.
    assertEquals(url + "&cloud=Y&temp=F", shadowOf(page).getLastLoadedUrl());

    menu(weather, R.id.menu_settings);
    ((CheckBox) dialog().findViewById(R.id.checkBoxCloud)).setChecked(false);
    dialog().findViewById(R.id.radioCelsius).performClick();
    ok();
    assertEquals(url + "&cloud=N&temp=C", shadowOf(page).getLastLoadedUrl());

    // Loading a marker page first shows that confirming unchanged settings does not load the
    // weather page again.
    page.loadUrl("about:blank");
    menu(weather, R.id.menu_settings);
    ok();
    assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
  }
}
