/*
 * Uploads the user's avatar file to the server or downloads it into local storage, choosing by the
 * action extra that start puts on the intent. The filePath field is shared state: onHandleIntent
 * sets it on every intent before calling uploadAvatar or downloadAvatar. This is sound only
 * because an IntentService handles its intents one after another. On upload, filePath names the
 * image file. On download, it is a directory prefix that saveAvatar joins with the user id to name
 * the saved JPEG and its backup.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.FileUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.option.type.AvatarUploadEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;

public class UserAvatarService extends IntentService {
    private static final Logger LOG = LoggerFactory.getLogger(UserAvatarService.class);
    private Context context;
    private String filePath;
    private String downloadUrl;

    public UserAvatarService() {
        super("UserAvatarService");
        this.context = this;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // action 0 uploads the avatar, any other action downloads it
        int action = intent.getIntExtra("UserAvatarService_action_type", 0);
        if (action == 0) {
            // For uploads this extra is the full path of the image to send. The download branch
            // reads the same extra but treats it as a directory prefix.
            filePath = intent.getStringExtra("UserAvatarService_file_save");
            uploadAvatar();
        } else {
            filePath = intent.getStringExtra("UserAvatarService_file_save");
            downloadUrl = intent.getStringExtra("UserAvatarService_file_download");
            downloadAvatar();
        }
    }

    private void uploadAvatar() {
        if (TextUtils.isEmpty(filePath)) {
            LOG.error("the file path is empty.");
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                LOG.error("the file is not exists.");
            } else {
                ArrayList<String> fileList = new ArrayList<>();
                fileList.add(filePath);
                Response response = null;
                // The user identity from preferences is appended as the last path segment, so the
                // server knows whose avatar this is from the URL alone.
                String url = UrlConfig.getApiUrl(0) + "User/Head/" + PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
                // The event starts as 257 with a failure tip and becomes 256 only on a successful
                // HTTP status. An IOException therefore leaves the failure values in place.
                int result = 257;
                String tips = "It's Failure!";
                try {
                    response = HttpClient.getInstance().uploadFiles(url, fileList);
                    if (response.isSuccessful()) {
                        result = 256;
                        tips = "It's OK!";
                    }
                } catch (IOException e) {
                    LOG.error(e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                    // Posting in finally means every upload that passes the path and existence
                    // checks ends with exactly one AvatarUploadEvent, even when the request
                    // throws. An empty path or a missing file logs an error and posts nothing.
                    EventBus.getDefault().post(new AvatarUploadEvent(result, tips));
                }
            }
        }
    }

    private void downloadAvatar() {
        Bitmap bitmap = null;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not an image it can decode. The null
            // check below then takes the failure branch, the same as when an exception is caught.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
        if (null != bitmap) {
            saveAvatar(bitmap);
        } else {
            LOG.error("download user avatar image failure.");
        }
    }

    public void saveAvatar(final Bitmap bitmap) {
        ensureDirectory();
        String userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
        // filePath is joined directly with the id, so it must end with a separator. For example,
        // "avatars/" and id "42" give "avatars/42.jpg" and "avatars/42.backup.jpg".
        String filename = filePath + userId + ".jpg";
        String backupName = filePath + userId + ".backup.jpg";
        FileUtils.saveBitmap(bitmap, filename, backupName);
    }

    private void ensureDirectory() {
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories, so a deep save path works on
            // first use.
            file.mkdirs();
        }
    }

    /**
     * savePath is always sent, while the download URL is attached only for action 1. Any other
     * non-zero action still downloads in onHandleIntent, but with a null URL, which makes the URL
     * constructor throw and is logged as a failure.
     */
    public static void start(final Context context, final int action, final String savePath, final String downloadUrl) {
        Intent intent = new Intent(context, UserAvatarService.class);
        intent.putExtra("UserAvatarService_action_type", action);
        intent.putExtra("UserAvatarService_file_save", savePath);
        if (action == 1) {
            intent.putExtra("UserAvatarService_file_download", downloadUrl);
        }
        context.startService(intent);
    }
}
