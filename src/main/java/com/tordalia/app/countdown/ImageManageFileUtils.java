package com.tordalia.app.countdown;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the photos it takes.
 */
public class ImageManageFileUtils {

	/**
	 * The app's picture folder on external storage, made if missing; the app's private files
	 * folder when there is no external storage.
	 */
	public static File getAlbumDir(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when external storage is not available.
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		if (!dir.exists()) {
			// The folder is made here so callers can list or write files in it directly.
			dir.mkdirs();
		}
		return dir;
	}
}
