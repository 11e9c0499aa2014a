package com.valdador.ep.storage;

import android.content.Context;
import android.os.Environment;

/**
 * This class contains all the methods for obtaining the paths of content stored
 * on external storage, falling back to the app's files directory.
 * 
 */
public class StoragePaths {
	/**
	 * Gets the file directory of the storage
	 * 
	 * @param context
	 *            The context for obtaining the paths
	 * @return The file directory
	 */
	public static String getStorageDir(Context context) {

		String storagePath = null;

		// Only a fully mounted card counts; a read-only mount falls back to the app's files
		// directory.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			storagePath = Environment.getExternalStorageDirectory()
					+ "/" + "EParking/";
		} else {
			storagePath = context.getFilesDir() + "/" + "EParking/";
		}

		return storagePath;
	}

	/**
	 * Gets Default storage folder to avatar folder.
	 * 
	 * @param context
	 *            The context to gain the information
	 * @return The Avatar folder
	 */
	public static String getAvatarDir(Context context) {
		// Paths end with "/", e.g. "<files dir>/EParking/avatar/", so file names can be appended
		// directly. The directory is not created here.
		String avatarPath = null;
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			avatarPath = Environment.getExternalStorageDirectory() + "/"
					+ "EParking/" + "avatar/";

		} else {
			avatarPath = context.getFilesDir().toString() + "/" + "EParking/"
					+ "avatar/";
		}

		return avatarPath;
	}
}
