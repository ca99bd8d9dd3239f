/*
 * Base for screens that add photos. showImageOptions lets the user choose the camera or the
 * gallery, and the dispatch methods start that source with the caller's request code, whose result
 * returns through onActivityResult. A camera shot's file is named in mCurrentPhotoPath before the
 * camera starts, while a gallery pick's uri is turned into a path by getImagePath; showImage then
 * decodes either into a view. mCurrentPhotoPath is saved and restored across recreation, so it
 * still names the camera's file when the result arrives.
 */
package com.beldero.mytrips.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.beldero.mytrips.manager.Actions;
import com.beldero.mytrips.manager.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A database screen that adds photos: from the camera, into a new file in the album, or picked
 * from the gallery.
 */
public class OrmPhotoActivity extends OrmActivity {

	/**
	 * Absolute path the camera was told to write to; null until the first camera request, and
	 * overwritten by each new one.
	 */
	protected String mCurrentPhotoPath;
	private final AlbumStorageDirFactory albumStorageDirFactory = new FroyoAlbumDirFactory();

	/**
	 * Asks for the photo's source; the result comes back to onActivityResult with
	 * ACTION_TAKE_PHOTO or ACTION_GALLERY_PHOTO.
	 */
	protected void showImageOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_photo_source)
				.setItems(R.array.photo_sources, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of R.array.photo_sources is the camera; any other index is taken
						// as the gallery.
						if (which == 0) {
							dispatchTakePictureIntent(Actions.ACTION_TAKE_PHOTO);
						} else {
							dispatchGalleryPictureIntent(Actions.ACTION_GALLERY_PHOTO);
						}
					}
				}).show();
	}

	/**
	 * The camera writes into a new file in the album, whose path is kept in mCurrentPhotoPath.
	 */
	protected void dispatchTakePictureIntent(int actionCode) {
		File albumDir = albumStorageDirFactory.getAlbumStorageDir(Constants.DIRECTORY_NAME);
		// The album directory has to exist before the camera writes into it; mkdirs does nothing
		// when it already does.
		albumDir.mkdirs();
		// Names are the prefix, then yyyyMMdd_HHmmss, then the suffix, so files sort by when they
		// were requested.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File photo = new File(albumDir, Constants.IMAGE_FILE_PREFIX + timeStamp + Constants.IMAGE_FILE_SUFFIX);
		// The path is recorded before the camera starts so it is known when the result returns.
		mCurrentPhotoPath = photo.getAbsolutePath();
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(takePictureIntent, actionCode);
	}

	protected void dispatchGalleryPictureIntent(int actionCode) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, actionCode);
	}

	/**
	 * The file path of the image picked from the gallery.
	 */
	protected String getImagePath(Intent data) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Queries the picked uri for its DATA column, which holds the file path; the first row is
		// read and the cursor closed before returning.
		Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	public void showImage(ImageView imageView, String imagePath) {
		// Decodes the whole file at full size on the calling thread.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}

	/**
	 * The screen may be recreated while the camera is open; the camera's file must outlive it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under PHOTO_PATH and read back under the same key in onRestoreInstanceState; a
		// null path round-trips as null.
		outState.putString("PHOTO_PATH", mCurrentPhotoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentPhotoPath = savedInstanceState.getString("PHOTO_PATH");
	}
}
