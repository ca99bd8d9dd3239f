/*
 * Abstract factory giving the directory for a named photo album.
 */
package com.beldero.mytrips.android;

import java.io.File;

abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
