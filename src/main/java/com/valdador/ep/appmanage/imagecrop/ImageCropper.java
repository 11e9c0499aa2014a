/*
 * Starts the system crop activity for a picked image. cropImage resolves the incoming Uri to a
 * file path with getFilePathFromUri, wraps that path in a Uri suited to the API level, and
 * requests a 1:1 crop at a fixed output size. getFilePathFromUri chooses a branch by document
 * authority or URI scheme, and most branches end in queryDataColumn, which reads the data column
 * of the first matching row. The cropped image comes back to the given activity as a result.
 */
package com.valdador.ep.appmanage.imagecrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class ImageCropper {

	private static final Logger logger = LoggerFactory.getLogger(ImageCropper.class);

	private Context context;
	private Activity activity;

	public ImageCropper(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Uses a default output of 200 by 200 pixels.
	 */
	public void cropImage(Uri input) {
		cropImage(input, 200, 200);
	}

	/**
	 * Throws IllegalArgumentException before launching anything if input is null or no path can be
	 * resolved. The catch below only covers failures while building the launch Uri, such as
	 * FileProvider rejecting a file outside its configured paths.
	 */
	private void cropImage(final Uri input, int outputX, int outputY) {
		if (input == null) {
			logger.error("the input image is null.");
			throw new IllegalArgumentException("the input image is null.");
		}

		Intent intent = new Intent("com.android.camera.action.CROP");

		String filePath = getFilePathFromUri(this.context, input);
		if (filePath == null || TextUtils.isEmpty(filePath)) {
			logger.error("parse the input image exception.");
			throw new IllegalArgumentException("parse the input image exception.");
		}

		File file = new File(filePath);
		try {
			// Android N and later get a FileProvider content URI with a read grant. KitKat through
			// M use a file URI built from the resolved path, and older versions pass the original
			// Uri through.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(FileProvider.getUriForFile(this.context, "com.valdador.ep.fileProvider", file), "image/*");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				intent.setDataAndType(Uri.fromFile(file), "image/*");
			} else {
				intent.setDataAndType(input, "image/*");
			}
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			//裁剪出来的图片默认(不指定输出路径)存放在Intent中，以二进制的形式
			intent.putExtra("return-data", true);
			// The activity must match request code 4355 in onActivityResult to receive the cropped
			// data.
			activity.startActivityForResult(intent, 4355);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private static String getFilePathFromUri(final Context context, final Uri uri) {

		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

		String filePath = null;

		if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] segments = docId.split(":");
				// A document id such as "primary:DCIM/a.jpg" becomes the external storage root
				// plus "/DCIM/a.jpg"; ids on other volumes leave the path null.
				if ("primary".equalsIgnoreCase(segments[0])) {
					filePath = Environment.getExternalStorageDirectory() + "/" + segments[1];
				}
			} else if (isDownloadsDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				// Newer versions give "raw:" and the file's path, or "msf:" and its media store id.
				if (id.startsWith("raw:")) {
					// For example, "raw:/storage/emulated/0/Download/x.jpg" yields the path after
					// the four-character prefix.
					filePath = id.substring(4);
				} else if (id.startsWith("msf:")) {
					filePath = queryDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
				} else {
					// Any other id is parsed as a number and appended to the public downloads URI,
					// for example ".../public_downloads/54".
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					filePath = queryDataColumn(context, contentUri, null, null);
				}
			} else if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] segments = docId.split(":");
				final String type = segments[0];

				Uri contentUri = null;
				// An id such as "image:12345" selects the images table and queries _id 12345; a
				// type other than image, video or audio leaves contentUri null.
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// 按文档Id查询所选的那一条记录
				final String selection = segments.length > 1 ? "_id=?" : "";
				final String[] selectionArgs = segments.length > 1 ? new String[]{segments[1]} : new String[]{};

				filePath = queryDataColumn(context, contentUri, selection, selectionArgs);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For Google Photos the path is taken from the URI's last segment instead of a query.
			if (isGooglePhotosUri(uri))
				filePath = uri.getLastPathSegment();
			else
				filePath = queryDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}

		// Null when no branch produced a path.
		return filePath;
	}

	/**
	 * Projects only the data column and returns the first row's value, or null when the cursor is
	 * null or the result is empty. The finally block closes the cursor on every path, including
	 * the early returns.
	 */
	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = {column};
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			int index = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(index);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Uri.authority: content://com.android.externalstorage.documents/document/primary%3AMyFolder%2Fmyfile.txt
	 *
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is ExternalStorageProvider.
	 */
	private static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * Uri.authority: content://com.android.providers.downloads.documents/document/54
	 *
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * Uri.authority: content://com.android.providers.media.documents/document/image%3A12345
	 *
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Google Photos.
	 *
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is Google Photos.
	 */
	private static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());

	}
}
