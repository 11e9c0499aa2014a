/*
 * Builds an image-capture intent that tells the camera app to write into the file at the given
 * path, and starts it from the stored activity.
 */
package com.valdador.ep.appmanage.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the system camera into a given file; the activity gets the result under
 * request code 4354.
 */
public class CameraPhotoHelper {

	private Context context;
	private Activity activity;

	public CameraPhotoHelper(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void takePhoto(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.context, "com.valdador.ep.fileProvider", file));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		activity.startActivityForResult(intent, 4354);
	}
}
