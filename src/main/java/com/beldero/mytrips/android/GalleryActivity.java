/*
 * Shows a trip's photos in a swipeable pager and lets the user share or delete the photo on
 * screen. onCreate reads the image list from the launching Intent. checkImageAvailability then
 * drops every entry whose file is gone and deletes its database row, so updatedList holds only
 * photos that are on disk. Everything else reads updatedList: the adapter pages over it,
 * setShareIntent picks from it by index, and handleDelete removes from it before rebuilding the
 * adapter. Deletion goes through a confirmation dialog whose checkbox sets keepOnDisk.
 */
package com.beldero.mytrips.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.beldero.mytrips.dto.Image;
import com.beldero.mytrips.ui.ImageViewPager;
import com.beldero.mytrips.ui.TouchImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity to view photos with share and delete option.
 * 
 */
public class GalleryActivity extends OrmActivity implements ViewPager.OnPageChangeListener {

  /**
   * Lasts for the life of the activity. The delete dialog's checkbox sets it, and the next dialog
   * is pre-checked from it, so the first dialog opens with the box checked.
   */
  private boolean keepOnDisk = true;

  private ArrayList<Image> imageList;
  /**
   * The adapter holds this same list object, so the pager's current index always indexes into it.
   */
  private ArrayList<Image> updatedList;
  private ImageViewPager viewPager;
  private MyPagerAdapter myPagerAdapter;
  private BitmapFactory.Options bitMapOptions;
  private ShareActionProvider mShareActionProvider;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_gallery);
    setTitle(getIntent().getStringExtra("TITLE"));
    imageList = getIntent().getParcelableArrayListExtra("com.beldero.mytrips.dto.Image");

    viewPager = (ImageViewPager)findViewById(R.id.viewpager);
    viewPager.setOnPageChangeListener(this);

    bitMapOptions = new BitmapFactory.Options();
    // Decodes images at half width and half height, so a 4000x3000 photo becomes 2000x1500, a
    // quarter of the pixels. The adapter reuses these options for every page.
    bitMapOptions.inSampleSize = 2;

    ActionBar actionBar = getSupportActionBar();
    // XOR flips only the home-as-up bit, and the mask passed to setDisplayOptions limits the
    // change to that bit, so the other display flags stay as they were.
    int options = actionBar.getDisplayOptions() ^ ActionBar.DISPLAY_HOME_AS_UP;
    actionBar.setDisplayOptions(options, ActionBar.DISPLAY_HOME_AS_UP);

    // Must run before the size check and updateAdapter, because this call is what creates
    // updatedList.
    checkImageAvailability();

    if(updatedList.size() == 0) {
      Toast.makeText(this, "Photos not found.", Toast.LENGTH_SHORT).show();
      finish();
    }

    updateAdapter();
  }

  /**
   * Creates a new adapter and sets it to viewpager.
   * 
   */
  private void updateAdapter() {
    if (updatedList.size() == 0) {
      Toast.makeText(this, "No more photos available.", Toast.LENGTH_SHORT).show();
    }

    // A new adapter is built on every change, so the pager reloads its pages from the current
    // updatedList.
    myPagerAdapter = new MyPagerAdapter(updatedList, this);
    viewPager.setAdapter(myPagerAdapter);
    myPagerAdapter.notifyDataSetChanged();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getSupportMenuInflater().inflate(R.menu.activity_gallery, menu);

    MenuItem item = menu.findItem(R.id.menu_share);
    mShareActionProvider = (ShareActionProvider) item.getActionProvider();
    // The share provider only exists once the menu is inflated, so the first page's intent is set
    // here; onPageScrolled keeps it current after that.
    setShareIntent(0);

    return true;
  }

  /**
   * Creates share intent for Picture Sharing.
   * 
   */
  private void setShareIntent(int currentItem) {
    if (mShareActionProvider != null) {
      Intent sharePhotoIntent = new Intent(Intent.ACTION_SEND);
      sharePhotoIntent.setType("image/*");
      // The path is turned into a file Uri in EXTRA_STREAM, so the receiving app reads the image
      // straight from storage.
      Uri uri = Uri.fromFile(new File(updatedList.get(currentItem).getImagePath()));
      sharePhotoIntent.putExtra(Intent.EXTRA_STREAM, uri);
      mShareActionProvider.setShareIntent(sharePhotoIntent);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean status = true;

    switch(item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      case R.id.menu_delete:
        confirmDeleteImage();
        break;

      default:
        status = super.onOptionsItemSelected(item);
    }

    return status;
  }

  private void confirmDeleteImage() {
    final View settingView = LayoutInflater.from(this).inflate(R.layout.layout_delete_options, null);
    final CheckBox checkDelete = (CheckBox) settingView.findViewById(R.id.checkBoxDelete);

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

    alertDialog.setIcon(R.drawable.ic_action_delete).setTitle("Delete photo?")
      .setView(settingView)
      .setPositiveButton("OK", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {
          // The checkbox's checked state becomes keepOnDisk. handleDelete removes the file only
          // when the box was left unchecked, and it removes the database row either way.
          keepOnDisk = ((CheckBox) settingView.findViewById(R.id.checkBoxDelete)).isChecked();
          handleDelete();
        }
      }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {}
      }).create();

    alertDialog.show();

    // Runs after show and puts the last choice back into the box. The OK handler reads this same
    // view instance.
    checkDelete.setChecked(keepOnDisk);
  }

  private void handleDelete() {

    if (updatedList.size() == 0) {
      return;
    }

    int currentItem = viewPager.getCurrentItem();
    Image image = updatedList.get(currentItem);
    // The photo is removed from the list before anything else, so the rebuilt adapter no longer
    // shows it.
    updatedList.remove(currentItem);
    getHelper().deleteImage(image);

    if (!keepOnDisk) {
      File file = new File(image.getImagePath());

      if (file.delete()) {
        Toast.makeText(this, "Photo has been deleted.", Toast.LENGTH_SHORT).show();
      }
      else {
        Toast.makeText(this, "Couldn't delete photo.", Toast.LENGTH_SHORT).show();
      }
    }

    // If the list is now empty, updateAdapter tells the user there are no more photos.
    updateAdapter();
  }

  /**
   * Check what photos are available on local storage and removes other photos from DB.
   * 
   */
  private void checkImageAvailability() {
    File file;
    updatedList = new ArrayList<Image>();

    for (int i = 0; i < imageList.size(); i++) {
      file = new File(imageList.get(i).getImagePath());
      // Anything that is not a regular file counts as missing, including a directory at that path.
      if (!file.isFile()) {
        getHelper().deleteImage(imageList.get(i)); // not found, delete.
      }
      else {
        updatedList.add(imageList.get(i)); // found, add to sharing list.
      }
    }

    // From here on only updatedList is used; this empties the list that came from the Intent.
    imageList.clear();
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Called repeatedly during a swipe with the index of the page at the left edge, so the share
    // target follows what is shown.
    setShareIntent(position);
  }

  @Override
  public void onPageSelected(int position) {}

  /**
   * Builds one zoomable view per page from a list of images. It decodes with the activity's
   * bitMapOptions, so every page uses the same reduced size.
   */
  public class MyPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Image> images;

    /**
     * Creates an adapter showing the given images.
     *
     * @param images
     * @param context
     */
    MyPagerAdapter(ArrayList<Image> images, Context context) {
      this.images = images;
      this.context = context;
    }

    @Override
    public Object instantiateItem(View container, int position) {
      Image image;
      TouchImageView imageView = getImageView();
      image = images.get(position);
      imageView.setImageBitmap(BitmapFactory.decodeFile(image.getImagePath(), bitMapOptions));
      ((ViewPager) container).addView(imageView, 0);
      return imageView;
    }

    /**
     * Returns new image view with zoom ability.
     *
     * @return ip
     */
    private TouchImageView getImageView() {
      TouchImageView ip = new TouchImageView(context);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ip.setLayoutParams(params);
      return ip;
    }

    @Override 
    public int getCount() {
      return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
      ViewPager vp = (ViewPager) container;
      View view = (View) object;
      vp.removeView(view);
    }

    @Override
    public void finishUpdate(android.view.ViewGroup container) {
      super.finishUpdate(container);
    }
  }
}
