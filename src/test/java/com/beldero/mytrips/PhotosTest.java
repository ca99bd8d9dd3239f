/*
 * Tests the photo flow from the places screen. It covers taking a photo with the camera or picking
 * one from the gallery, showing and saving it in PhotoViewActivity, and keeping the camera's file
 * when screens are recreated. It also covers opening GalleryActivity for a place or the whole
 * trip, dropping rows whose files are missing, sharing, deleting, and pinch zoom.
 * MediaStoreProvider answers media store calls so uris resolve to files, photo writes small real
 * JPEGs, and stored inserts Image rows directly. Every test starts from the trip Alps with
 * Chamonix as its first place.
 */
package com.beldero.mytrips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.beldero.mytrips.android.AddPlacesActivity;
import com.beldero.mytrips.android.GalleryActivity;
import com.beldero.mytrips.android.PhotoViewActivity;
import com.beldero.mytrips.android.R;
import com.beldero.mytrips.dto.Image;
import com.beldero.mytrips.dto.Place;
import com.beldero.mytrips.dto.Trip;
import com.beldero.mytrips.ui.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotosTest extends AppTest {

  private Trip alps;
  private Place chamonix;
  private PhotoViewActivity view;

  @Before
  public void tripWithAPlace() {
    alps = trip("Alps", "01/02/2026", "01/15/2026");
    chamonix = place(alps, "Chamonix", 0, 45.9, 6.9);
    // Registers the provider under the media store authority, so the screens' queries and the scan
    // call below reach it.
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
  }

  /** The device's media store: scanning a file gives it a content uri, whose DATA is the file. */
  public static class MediaStoreProvider extends ContentProvider {
    /**
     * Scanned file paths; a file's index in this list is the last segment of its uri.
     */
    private final List<String> files = new ArrayList<String>();

    public boolean onCreate() { return true; }
    public Bundle call(String method, String file, Bundle extras) {
      files.add(file);
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
      return out;
    }
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
      // parseId reads the uri's last segment back as the index, so a uri not handed out here
      // throws.
      row.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)) });
      return row;
    }
    public String getType(Uri uri) { return null; }
    public Uri insert(Uri uri, ContentValues values) { return null; }
    public int delete(Uri uri, String selection, String[] args) { return 0; }
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  private String resolve(Uri uri) {
    // With a null projection the single DATA column is still returned, and it is read as column 0.
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    cursor.moveToFirst();
    return cursor.getString(0);
  }

  private static File photo(File file) throws IOException {
    file.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(file);
    // An 8 by 8 JPEG is enough for decodeFile to return a bitmap, so the photo screen has a
    // drawable to show.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    out.close();
    return file;
  }

  private Image stored(Place place, File file) {
    Image image = new Image();
    image.setPlaceId(place.getId());
    // Only the path is stored; the file need not exist, which the missing-file gallery test relies
    // on.
    image.setImagePath(file.getPath());
    db().createImage(image);
    return image;
  }

  private AddPlacesActivity placeOption(int option) {
    // Opens the places screen for Alps, taps its first row (Chamonix) and picks an item from that
    // row's dialog: 1 leads to the photo source dialog, 2 to the place's gallery.
    AddPlacesActivity activity = start(AddPlacesActivity.class, new Intent(context, AddPlacesActivity.class)
        .putExtra("TRIP_ID", alps.getId()).putExtra("TRIP_TITLE", "Alps"));
    ((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
    pick(option);
    return activity;
  }

  /** Hands the source's result back, saves the photo shown and asks for another: the next request. */
  private Intent saveAndAddAnother(Activity activity, Intent request, Intent result, File file) {
    // The result goes back against the same request the screen started, so its request code
    // matches.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    view = follow(activity, PhotoViewActivity.class);
    assertEquals("Photos at Chamonix", view.getTitle());
    assertNotNull(((ImageView) view.findViewById(R.id.imageView)).getDrawable());
    menu(view, R.id.menu_save);
    // get(0) holds only for the first photo saved at Chamonix; a later save is checked by its own
    // index.
    assertEquals(file.getPath(), db().getImagesByPlaceId(chamonix.getId()).get(0).getImagePath());
    // After a save, the save item is hidden so the same photo is not offered for saving again.
    assertFalse(shown(view, R.id.menu_save));
    // The positive button of the dialog shown after saving asks for another photo from the same
    // source.
    ok();
    return shadowOf(view).getNextStartedActivity();
  }

  @Test
  public void cameraPhotoIsTakenIntoTheAlbumShownAndSaved() throws IOException {
    // Item 1 of the place dialog, then item 0 of the source dialog: the camera.
    AddPlacesActivity activity = placeOption(1);
    pick(0);
    Intent capture = shadowOf(activity).getNextStartedActivity();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    // EXTRA_OUTPUT is resolved through the media store to the file path the camera is to fill.
    File file = new File(resolve((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
    // That file must sit in the My Trips directory of external storage.
    assertEquals(new File(Environment.getExternalStorageDirectory(), "My Trips"), file.getParentFile());
    // Writes the file, as the camera would, before the result is delivered.
    photo(file);
    // A camera result carries no data, hence null; adding another starts a new capture.
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, saveAndAddAnother(activity, capture, null, file).getAction());
  }

  @Test
  public void galleryPhotoIsResolvedToItsFileShownAndSaved() throws IOException {
    AddPlacesActivity activity = placeOption(1);
    // Item 1 of the source dialog: the gallery.
    pick(1);
    Intent pick = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    File file = photo(new File(context.getCacheDir(), "picked.jpg"));
    // Scanning gives the picked file a content uri, because a gallery pick returns a uri rather
    // than a path.
    Bundle scanned = context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", file.getPath(), null);
    Uri uri = scanned.getParcelable(Intent.EXTRA_STREAM);
    // The screen must turn the uri back into the file's path; adding another starts a new pick.
    assertEquals(Intent.ACTION_PICK, saveAndAddAnother(activity, pick, new Intent().setData(uri), file).getAction());
  }

  /** A screen recreated while the camera was open, as Android brings it back before handing it the result. */
  private static <T extends Activity> ActivityController<T> recreated(Class<T> type, Activity screen) {
    // Fills the bundle through the screen's own onSaveInstanceState, called by reflection because
    // that method is protected.
    Bundle state = new Bundle();
    ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
    // The new screen is created, started and restored but not resumed, which is its state when
    // Android delivers a result.
    return Robolectric.buildActivity(type, screen.getIntent()).create(state).start().restoreInstanceState(state).postCreate(state);
  }

  @Test
  public void cameraPhotoReachesScreensRecreatedWhileTheCameraWasOpen() throws IOException {
    AddPlacesActivity activity = placeOption(1);
    pick(0);
    Intent capture = shadowOf(activity).getNextStartedActivity();
    File file = photo(new File(resolve((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
    // The new screen can learn the camera's path only from the saved state.
    activity = recreated(AddPlacesActivity.class, activity).get();
    // The old request is reused, since its request code is what the new screen answers to.
    Intent another = saveAndAddAnother(activity, capture, null, file);

    // The photo screen is recreated as well while the second capture is open.
    ActivityController<PhotoViewActivity> screen = recreated(PhotoViewActivity.class, view);
    // The second capture's file is never written; only its stored path is checked.
    shadowOf(screen.get()).receiveResult(another, Activity.RESULT_OK, null);
    // Resumed only after the result arrives, then saved from the menu.
    menu(screen.resume().visible().get(), R.id.menu_save);
    // Chamonix's second row must hold the path the second capture was told to write.
    assertEquals(resolve((Uri) another.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
        db().getImagesByPlaceId(chamonix.getId()).get(1).getImagePath());
  }

  @Test
  public void photosOfAPlaceAndOfTheTripOpenTheGallery() throws IOException {
    stored(chamonix, photo(new File(context.getCacheDir(), "a.jpg")));
    stored(chamonix, photo(new File(context.getCacheDir(), "b.jpg")));
    // Nice is the trip's second place, at position 1, with no photos yet.
    Place nice = place(alps, "Nice", 1, 43.7, 7.2);
    AddPlacesActivity activity = placeOption(2);
    GalleryActivity gallery = follow(activity, GalleryActivity.class);
    // Item 2 opens Chamonix's gallery with one page per photo.
    assertEquals("Photos at Chamonix", gallery.getTitle());
    assertEquals(2, pages(gallery));

    ((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 1, 0);
    pick(2);
    // A place with no photos shows a toast instead of opening a gallery.
    assertEquals("No photos added at Nice.", toast());

    stored(nice, photo(new File(context.getCacheDir(), "c.jpg")));
    // This menu item opens all of the trip's photos: two at Chamonix and one at Nice make three
    // pages.
    menu(activity, R.id.menu_photos);
    assertEquals(3, pages(follow(activity, GalleryActivity.class)));
  }

  private static int pages(GalleryActivity gallery) {
    return ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getCount();
  }

  private GalleryActivity gallery(Image... images) {
    // The images go in as parcelables under a key that is Image's class name.
    return start(GalleryActivity.class, new Intent(context, GalleryActivity.class)
        .putParcelableArrayListExtra("com.beldero.mytrips.dto.Image", new ArrayList<Image>(asList(images))));
  }

  @Test
  public void galleryDropsMissingFilesAndSharesTheCurrentPhoto() throws Exception {
    File kept = photo(new File(context.getCacheDir(), "kept.jpg"));
    // gone.jpg is stored but never written.
    GalleryActivity gallery = gallery(stored(chamonix, kept), stored(chamonix, new File(context.getCacheDir(), "gone.jpg")));
    // The missing file loses both its page and its row, leaving one of the two.
    assertEquals(1, pages(gallery));
    assertEquals(kept.getPath(), db().getImagesByPlaceId(chamonix.getId()).get(0).getImagePath());
    assertEquals(1, db().getImagesByPlaceId(chamonix.getId()).size());
    // The share provider hands its intent to ActionBarSherlock's chooser model for its history file.
    Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
        ClassParameter.from(Context.class, gallery), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
    // The share intent offers the current photo's file uri as its stream.
    assertEquals(Uri.fromFile(kept), share.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void deleteKeepsTheFileOnlyWhenKeepIsChecked() throws IOException {
    File first = photo(new File(context.getCacheDir(), "first.jpg"));
    File second = photo(new File(context.getCacheDir(), "second.jpg"));
    GalleryActivity gallery = gallery(stored(chamonix, first), stored(chamonix, second));
    menu(gallery, R.id.menu_delete);
    // The keep-file box starts checked.
    assertTrue(((CheckBox) dialog().findViewById(R.id.checkBoxDelete)).isChecked());
    ok();
    // With keep checked, the first photo's row goes but its file stays, leaving the second photo
    // as the only row.
    assertEquals(second.getPath(), db().getImagesByPlaceId(chamonix.getId()).get(0).getImagePath());
    assertTrue(first.exists());

    menu(gallery, R.id.menu_delete);
    ((CheckBox) dialog().findViewById(R.id.checkBoxDelete)).setChecked(false);
    // Unchecked, the delete removes the file as well as the row.
    ok();
    assertEquals(0, db().getImagesByPlaceId(chamonix.getId()).size());
    assertFalse(second.exists());
    // With no photos left, the gallery has no pages.
    assertEquals(0, pages(gallery));
    // Deleting once more on the empty gallery passes as long as nothing throws.
    menu(gallery, R.id.menu_delete);
    ok();
  }

  private static MotionEvent touch(int action, float... xs) {
    // One pointer per x value, with ids 0, 1 and so on, and every pointer at y 200.
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 200;
    }
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now; pressure and size are 1 and every other field is 0.
    return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void pinchZoomsThePhoto() {
    TouchImageView view = new TouchImageView(context);
    view.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
    view.layout(0, 0, 1000, 1000);
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400));
    // The second finger's down event carries pointer index 1 in the action's index bits.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600));
    // The two moves spread the fingers from 200 apart to 400 and then 600.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 700));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 800));
    float[] values = new float[9];
    view.getImageMatrix().getValues(values);
    // A 1000-pixel image fitted into a 1000-pixel view starts at scale 1; the test expects 1.5,
    // which is the last move's 600 over 400.
    assertEquals(1.5, values[Matrix.MSCALE_X], 0.01);
  }
}
