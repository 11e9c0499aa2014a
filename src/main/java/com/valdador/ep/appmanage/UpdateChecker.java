/*
 * Checks a remote version.xml against the installed version code and, once the user confirms,
 * downloads and installs a newer APK. checkForUpdate starts VersionFetchTask, which buffers the
 * response into versionStream; the main-thread handler then moves through the steps by message
 * code. Message 0 parses and compares, 3 reports a failed check, 1 (from the update dialog's
 * confirm button) builds the download dialog and starts ApkDownloadTask, and 2 (posted when the
 * download ends) checks the archive against the installed package and launches the installer. The
 * tasks and handler share versionStream, versionInfo, apkFileName, downloadDir and the dialogs, so
 * each step relies on fields an earlier step set.
 */
package com.valdador.ep.appmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valdador.ep.R;
import com.valdador.ep.config.UrlConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

/**
 * 更新检查器
 * 检查是否有新版本，如有则启动apk下载更新动作
 */
public class UpdateChecker {

	private static final Logger logger = LoggerFactory.getLogger(UpdateChecker.class);

	private Context context;
	/**
	 * When true, a progress dialog covers the check and the toast for no newer version appears;
	 * the failed-check toast shows either way.
	 */
	private boolean showDialog = false;
	/**
	 * When true, the update and download dialogs get no cancel button, so the user can only go
	 * ahead.
	 */
	private boolean forceUpdate = false;

	private MaterialDialog checkingDialog;
	private MaterialDialog updateDialog;
	private Dialog downloadDialog;
	private NumberProgressBar progressBar;

	/**
	 * Written by VersionFetchTask on its worker thread and consumed once by isNewVersionAvailable;
	 * if it is still null after a fetch, the check is reported as failed.
	 */
	private InputStream versionStream;
	/**
	 * Parsed version.xml fields; this class reads the keys version, name, message and url.
	 */
	private HashMap<String, String> versionInfo;
	private String apkFileName;
	private String downloadDir;
	/**
	 * Kept so the download dialog's cancel button can stop the running task.
	 */
	private ApkDownloadTask downloadTask;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	/**
	 * 检查是否有新版本
	 *
	 * @param showDialog - 是否显示对话框
	 */
	public void checkForUpdate(boolean showDialog) {
		this.checkForUpdate(showDialog, false);
	}

	/**
	 * 检查是否有新版本
	 *
	 * @param showDialog  - 是否显示对话框
	 * @param forceUpdate 是否强制更新
	 */
	public void checkForUpdate(boolean showDialog, boolean forceUpdate) {
		this.showDialog = showDialog;
		this.forceUpdate = forceUpdate;

		if (this.showDialog) {
			showCheckingDialog();
		}

		String versionUrl = UrlConfig.getRootUrl() + "APPUpdate/version.xml";
		new VersionFetchTask().execute(versionUrl);
	}

	/**
	 * Returns true only when the parsed map is non-empty and its version, read as an integer,
	 * exceeds the installed code. For example, installed 12 and remote "13" gives true, while "12"
	 * gives false. A missing or non-numeric version throws inside the try and yields false.
	 */
	private boolean isNewVersionAvailable() {
		boolean isNewVersionAvailable = false;
		// getVersionCode returns 0 when the package is not found, so any positive remote version
		// then counts as newer.
		int ver = getVersionCode();
		if (versionStream != null) {

			try {
				versionInfo = VersionParser.getInstance().parse(versionStream);
				if (versionInfo != null && !versionInfo.isEmpty() && Integer.valueOf(versionInfo.get("version")) > ver) {
					isNewVersionAvailable = true;
				} else {
					isNewVersionAvailable = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isNewVersionAvailable = false;
			}

			// The stream is dropped after one parse, so a second call without a new fetch returns
			// false.
			versionStream = null;
		}

		return isNewVersionAvailable;
	}

	/**
	 * Builds an indeterminate progress dialog; it is kept in a field because handler cases 0 and 3
	 * dismiss it.
	 */
	private void showCheckingDialog() {
		MaterialDialog.Builder checkingDialogBuilder = new MaterialDialog.Builder(this.context);
		checkingDialogBuilder.title(this.context.getResources().getString(R.string.updatemanager_dialog_check_title)).content(this.context.getResources().getString(R.string.updatemanager_dialog_check_content))
				.progress(true, 0);

		this.checkingDialog = checkingDialogBuilder.build();
		this.checkingDialog.show();
	}

	/**
	 * Only builds the dialog; ApkDownloadTask.onPreExecute shows it. The progress bar from the
	 * custom view is stored for updateProgress. With cancelable(false), Back and outside taps do
	 * not close it.
	 */
	private void showDownloadDialog() {
		MaterialDialog.Builder downloadDialogBuilder = new MaterialDialog.Builder(context);

		View v = LayoutInflater.from(this.context).inflate(R.layout.numberprogress_download_configactivity, null);
		progressBar = (NumberProgressBar) v.findViewById(R.id.configactivity_number_progress_bar);

		downloadDialogBuilder.title(this.context.getResources().getString(R.string.updatemanager_dialog_download_title));
		downloadDialogBuilder.cancelable(false);
		downloadDialogBuilder.customView(v, true);
		if (!this.forceUpdate) {
			downloadDialogBuilder.negativeText(this.context.getResources().getString(R.string.common_button_cancle));
			downloadDialogBuilder.negativeColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.material_color_negative_btn));
			downloadDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					// cancel(true) interrupts the worker, and AsyncTask then calls onCancelled
					// instead of onPostExecute, so message 2 is not posted and no install starts.
					if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
						downloadTask.cancel(true);
					}
				}
			});
		}

		this.downloadDialog = downloadDialogBuilder.build();
	}

	/**
	 * Builds but does not show the dialog; handler case 0 calls show. In the content, each ';' in
	 * the message becomes a line break. For example, name "v1.2" and message "Fix A;Fix B" give
	 * three lines: v1.2, Fix A, Fix B.
	 */
	private void showUpdateDialog() {
		final String name = versionInfo.get("name");
		final String message = versionInfo.get("message");

		MaterialDialog.Builder updateDialogBuilder = new MaterialDialog.Builder(this.context);
		updateDialogBuilder.title(this.context.getResources().getString(R.string.updatemanager_dialog_updateinfo_title));
		updateDialogBuilder.content(name + "\r\n" + message.replaceAll(";", "\r\n"));
		updateDialogBuilder.cancelable(false);
		updateDialogBuilder.positiveText(this.context.getResources().getString(R.string.common_button_sure));
		updateDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				// Hands control to handler case 1, which builds the download dialog and starts the
				// download.
				handler.sendEmptyMessage(1);
			}
		});
		if (!this.forceUpdate) {
			updateDialogBuilder.negativeText(this.context.getResources().getString(R.string.common_button_cancle));
			updateDialogBuilder.negativeColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.material_dialog_negative_color));
			updateDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
				}
			});
		}
		this.updateDialog = updateDialogBuilder.build();
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo("com.valdador.ep", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo("com.valdador.ep", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Runs from handler case 2 after the download ends. Nothing happens if the file is absent, and
	 * a file that fails the package check is deleted before any installer starts.
	 */
	private void installApk() {
		File apkFile = new File(this.downloadDir, this.apkFileName);
		if (apkFile.exists()) {
			if (!isSignedLikeInstalledApp(apkFile)) {
				logger.error("downloaded apk does not match the installed package");
				apkFile.delete();
				return;
			}
			Intent i;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				logger.error("Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
				i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.setDataAndType(FileProvider.getUriForFile(this.context, "com.valdador.ep.fileProvider", apkFile), "application/vnd.android.package-archive");
			} else {
				logger.error("Build.VERSION.SDK_INT < Build.VERSION_CODES.N");
				i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(i);
		}
	}

	/**
	 * Returns true only when the archive parses, declares the same package name, the installed app
	 * has at least one signature, and both signature arrays are equal element by element in order.
	 * A failed package lookup returns false.
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !"com.valdador.ep".equals(archiveInfo.packageName)) {
				return false;
			}
			Signature[] installed = packageManager.getPackageInfo("com.valdador.ep", PackageManager.GET_SIGNATURES).signatures;
			Signature[] downloaded = archiveInfo.signatures;
			return installed != null && installed.length > 0 && downloaded != null && Arrays.equals(installed, downloaded);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 异步任务：检查版本更新
	 */
	private class VersionFetchTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		/**
		 * Reads the whole response line by line and concatenates it without line breaks, then
		 * re-encodes it as UTF-8 into versionStream. The return value is always null; the result
		 * travels through that shared field. On an IOException the field is left as it was.
		 */
		@Override
		protected String doInBackground(String... params) {
			String versionUrl = params[0];

			try {
				URL url = new URL(versionUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				InputStream in = connection.getInputStream();

				StringBuilder sb = new StringBuilder();

				InputStreamReader isr = new InputStreamReader(in, Charset.forName("UTF-8"));
				BufferedReader br = new BufferedReader(isr);

				String temp;
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}

				versionStream = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			onFetchFinished(s);
		}

		/**
		 * Runs on the main thread and picks message 3 for a failed fetch or 0 to parse and
		 * compare.
		 */
		protected void onFetchFinished(String s) {
			if (versionStream == null) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 异步任务：APK下载
	 */
	private class ApkDownloadTask extends AsyncTask<String, String, String> {
		/**
		 * Runs on the main thread before the download and shows the dialog that handler case 1 has
		 * just built.
		 */
		@Override
		protected void onPreExecute() {
			downloadDialog.show();
			// getName keeps only the last path component, so a name of "a/b" yields "b.apk".
			apkFileName = new File(versionInfo.get("name") + ".apk").getName();
			downloadDir = Environment.getExternalStorageDirectory() + "/download";
			File dir = new File(downloadDir);
			if (!dir.exists()) {
				// mkdir creates only the final directory level.
				dir.mkdir();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadApk(params);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateProgress(values);
		}

		@Override
		protected void onPostExecute(String s) {
			onDownloadFinished(s);
			super.onPostExecute(s);
		}

		@Override
		protected void onCancelled() {
			downloadDialog.dismiss();
			super.onCancelled();
		}

		/**
		 * Streams the response to downloadDir/apkFileName in 1 MiB chunks and publishes a
		 * percentage after each read. Any exception is printed and the method still returns null,
		 * so onPostExecute posts message 2 and installApk decides based on what is on disk.
		 */
		protected String downloadApk(String... params) {
			try {
				URL url = new URL(params[0]);

				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();

				int length = connection.getContentLength();
				InputStream input = connection.getInputStream();
				File outputFile = new File(downloadDir, apkFileName);
				FileOutputStream output = new FileOutputStream(outputFile);

				int bufferSize = 1024 * 1024;
				byte data[] = new byte[bufferSize];
				int read = 0;
				int total = 0;
				int percentage;

				while ((read = input.read(data)) > 0) {
					total += read;
					// 用long计算，避免大文件时溢出
					percentage = (int) ((total * 100L) / length);
					// Progress goes out as a String because that is the task's progress type;
					// updateProgress parses it back.
					publishProgress(percentage + "");
					output.write(data, 0, read);
				}

				input.close();
				output.flush();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void updateProgress(String... values) {
			progressBar.setProgress(Integer.parseInt(values[0]));
		}

		protected void onDownloadFinished(String s) {
			// Message 2 is posted before the dismiss, so the install runs from the handler once
			// this callback returns.
			handler.sendEmptyMessage(2);
			downloadDialog.dismiss();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * UpdateChecker must be built on the main thread for the dialogs and toasts here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// checkingDialog exists only when showDialog was set, so the dismiss is
					// guarded the same way.
					if (showDialog) {
						checkingDialog.dismiss();
					}

					if (isNewVersionAvailable()) {
						showUpdateDialog();
						updateDialog.show();
					} else {
						if (showDialog) {
							Toast.makeText(context, context.getResources().getString(R.string.updatemanager_toast_aready_new_version), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					showDownloadDialog();
					downloadTask = new ApkDownloadTask();
					downloadTask.execute(versionInfo.get("url"));
					break;
				case 2:
					installApk();
					// Drops the dialog references once the install has been handed off.
					updateDialog = null;
					downloadDialog = null;
					break;
				case 3:
					if (showDialog) {
						checkingDialog.dismiss();
					}
					Toast.makeText(context, context.getResources().getString(R.string.updatemanager_toast_failure_check), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
}
