/*
 * Uploads one plate-number image file on a background IntentService worker and reports the result
 * as an UploadImageEvent. start() packs the old plate number, the new plate number, an integer
 * type and the file path into the intent. upload() checks the file, builds a URL whose path
 * carries the identity and those three values, and sends the file through HttpClient.uploadFiles.
 * The identity comes from preferences when the service is created.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.option.type.UploadImageEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;

public class UploadPlateNumberImageService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(UploadPlateNumberImageService.class);

    private static final String EXTRA_INITIAL_NUMBER = "UploadPlateNumberImageService_INITIAL_NUMBER";
    private static final String EXTRA_CHANGE_NUMBER = "UploadPlateNumberImageService_CHANGE_NUMBER";
    private static final String EXTRA_TYPE = "UploadPlateNumberImageService_TYPE";
    private static final String EXTRA_FILE_PATH = "UploadPlateNumberImageService_FILE_PATH";

    private String userIdentity;

    public static void start(Context context, String initialNumber, String changeNumber
            , int type, String filePath) {
        Intent intent = new Intent(context, UploadPlateNumberImageService.class);
        intent.putExtra(EXTRA_INITIAL_NUMBER, initialNumber);
        intent.putExtra(EXTRA_CHANGE_NUMBER, changeNumber);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startService(intent);
    }

    public UploadPlateNumberImageService() {
        super("UploadPlateNumberImageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        userIdentity = PreferenceStore.getInstance(this)
                .getString("PREF_USER_IDENTITY");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String initialNumber = intent.getStringExtra(EXTRA_INITIAL_NUMBER);
            final String changeNumber = intent.getStringExtra(EXTRA_CHANGE_NUMBER);
            // A missing type extra reads as 0.
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
            upload(initialNumber, changeNumber, type, filePath);
        }
    }

    private void upload(String initialNumber, String changeNumber, int type
            , String filePath) {

        // Both early returns leave before the try block, so no event is posted and listeners
        // waiting for a result receive nothing.
        if (TextUtils.isEmpty(filePath)) {
            LOG.error("the file path is empty.");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LOG.error("the file is not exists.");
            return;
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(filePath);

        // The values go into the path as they are; for example, initial AB123, change CD456 and
        // type 1 give UploadImg/identity/AB123/CD456/1.
        String address = UrlConfig.getApiUrl(2)
                + "PlateNumber/UploadImg/" + userIdentity
                + "/" + initialNumber + "/" + changeNumber + "/" + type;

        Response response = null;
        // 256 success, 257 failure
        int resultCode = 257;
        String msg = "It's Failure!";
        try {
            response = HttpClient.getInstance().uploadFiles(address, files);
            // Only a 2xx HTTP status counts as success; the response body is never read, only
            // closed.
            if (response.isSuccessful()) {
                resultCode = 256;
                msg = "It's OK!";
            } else {
                msg = "It's Failure!";
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
            // Posting from finally sends exactly one event for every attempt that reached the
            // request: on success, on an error status, or after an IOException, which keeps the
            // default 257.
            EventBus.getDefault().post(new UploadImageEvent(resultCode, msg));
        }
    }
}
