/*
 * Resolves a named album to a directory directly under the external storage root.
 */
package com.beldero.mytrips.android;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File (Environment.getExternalStorageDirectory(), albumName);
	}

}
