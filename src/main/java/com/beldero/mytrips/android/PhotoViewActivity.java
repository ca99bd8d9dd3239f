/*
 * Previews one photo and saves it as an Image row tied to a place. The path, place id, photo
 * source and title come from the launching Intent. The save menu item writes the row, hides itself
 * and offers to fetch another photo from the same source through the inherited dispatch methods.
 * onActivityResult then puts in the new path, shows the photo and makes saving available again.
 * The stored menu links these steps, so it must exist before a save.
 */
package com.beldero.mytrips.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beldero.mytrips.dto.Image;
import com.beldero.mytrips.manager.Actions;

public class PhotoViewActivity extends OrmPhotoActivity {

  /**
   * Used when the Intent carries no PLACE_ID; the -1 is then saved with the image as it is.
   */
  private static final Long DEFAULT_PLACE_ID = -1L;
  private ImageView imageView;
  private String imagePath;
  private Menu menu;
  private String title;
  private Long placeId;
  // Photo is either from gallery request (ACTION_GALLERY_PHOTO) or camera request (ACTION_TAKE_PHOTO).
  private int currentAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_photo_view);
    imageView = (ImageView) findViewById(R.id.imageView);

    Intent intent = getIntent();
    imagePath = intent.getStringExtra("IMAGE_PATH");
    placeId = intent.getLongExtra("PLACE_ID", DEFAULT_PLACE_ID);
    currentAction = intent.getIntExtra("ACTION", Actions.ACTION_TAKE_PHOTO);
    title = intent.getStringExtra("TITLE");
    // The prefixed title is both the screen title and part of the message shown after saving.
    title = "Photos at " + title;

    setTitle(title);
    showImage(imageView, imagePath);

    ActionBar actionBar = getSupportActionBar();
    int options = actionBar.getDisplayOptions() ^ ActionBar.DISPLAY_HOME_AS_UP;
    actionBar.setDisplayOptions(options, ActionBar.DISPLAY_HOME_AS_UP);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Kept so that handleImageSave and onActivityResult can hide and show the save item later.
    this.menu = menu;
    getSupportMenuInflater().inflate(R.menu.activity_photo_view, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean status = true;
    switch(item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      case R.id.menu_save:
        handleImageSave();
        break;

      default:
        status = super.onOptionsItemSelected(item);
    }

    return status;
  }

  @Override
  public void showImage(ImageView imageView, String imagePath) {
    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
    // Decodes at half width and half height, a quarter of the pixels, the same as the gallery
    // does.
    bmpOptions.inSampleSize = 2;
    Bitmap bitMap = BitmapFactory.decodeFile(imagePath, bmpOptions);
    imageView.setImageBitmap(bitMap);
  }

  /**
   * Saves Image related information to database.
   * 
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void handleImageSave() {
    Image image = new Image();

    image.setImagePath(imagePath);
    image.setPlaceId(placeId);
    image.setFbUploadStatus(0);
    image.setTwUploadStatus(0);

    getHelper().createImage(image);

    // Hidden after saving so the same photo cannot be saved twice; onActivityResult shows it again
    // for the next photo.
    menu.findItem(R.id.menu_save).setVisible(false);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setIconAttribute(android.R.attr.alertDialogIcon).setTitle("Add Photos")
      .setMessage("Photo added to " + title + ". Add another?")
      .setPositiveButton("OK", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {
          dialog.dismiss();

          // Asks for the next photo from the same source the current one came from, gallery or
          // camera.
          if (currentAction == Actions.ACTION_GALLERY_PHOTO) {
            dispatchGalleryPictureIntent(Actions.ACTION_GALLERY_PHOTO);
          }
          else {
            dispatchTakePictureIntent(Actions.ACTION_TAKE_PHOTO);
          }
        }
      }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {}
      }).create();

    builder.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && 
        (requestCode == Actions.ACTION_TAKE_PHOTO || requestCode == Actions.ACTION_GALLERY_PHOTO)) {

      if (requestCode == Actions.ACTION_GALLERY_PHOTO) {
        // A gallery result carries the picked image in data, so the path is resolved from it. For
        // the camera, the inherited mCurrentPhotoPath is used as it is.
        mCurrentPhotoPath = getImagePath(data);
      }

      imagePath = mCurrentPhotoPath;
      showImage(imageView, imagePath);
      // The menu is null until onCreateOptionsMenu runs.
      if (menu != null) {
        menu.findItem(R.id.menu_save).setVisible(true);
      }
    }

    // The superclass still receives every result, including the ones handled here.
    super.onActivityResult(requestCode, resultCode, data);
  }
}
