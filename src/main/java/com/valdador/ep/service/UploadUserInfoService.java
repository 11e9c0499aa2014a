/*
 * Sends the signed-in user's profile or a new plate number to the server from a background
 * IntentService. start queues an intent whose action extra chooses the branch: 0 runs
 * updateUserInfo, and any other value runs addPlateNumber with the plate extra. The profile upload
 * reads the user row from UserInfoDao and treats any successful HTTP status as success. The plate
 * upload passes the reply through ResponseDispatcher. Each outcome of the plate upload posts an
 * OptionTypeI event, and only on success is the plate also written through PlateNumberDao.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.option.type.OptionTypeI;
import com.valdador.ep.option.type.UserInfoEvent;

import java.io.IOException;
import java.util.Date;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserInfoService extends IntentService {
    private static final Logger LOG = LoggerFactory.getLogger(UploadUserInfoService.class);
    private Context context;
    private String userIdentity;

    public UploadUserInfoService() {
        super("UploadUserInfoService");
        this.context = this;
        this.userIdentity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // action 0 uploads the profile, any other action adds a plate number
            int action = intent.getIntExtra("UploadUserInfoService_action_type", 0);
            if (action == 0) {
                updateUserInfo();
            } else {
                final String plateNumber = intent.getStringExtra("UploadUserInfoService_user_platenumber");
                addPlateNumber(plateNumber);
            }
        }
    }

    /**
     * Sends the locally stored profile of the user whose id is in preferences. Failures are only
     * logged and nothing is retried; once sent, a UserInfoEvent makes the screens show it.
     */
    private void updateUserInfo() {
        UserInfoDao userController = new UserInfoDao(context);
        String userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
        // The user id comes from preferences, and the row it finds supplies the nickname, sex and
        // birthday sent below.
        UserInfo user = userController.findByUserId(userId);

        JSONObject jsonBody = new JSONObject();
        String url = UrlConfig.getApiUrl(0) + "User/Update";
        try {
            jsonBody.put("identity", userIdentity);
            jsonBody.put("nickname", user.getNickName());
            jsonBody.put("sex", user.getSex());
            jsonBody.put("birthday", user.getBirthday());
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
        Response response = null;
        try {
            // Success is judged only by the HTTP status; the body is never parsed, unlike the
            // dispatcher check in addPlateNumber. An IOException or an error status logs the
            // problem and posts no event, so listeners hear only about success.
            response = HttpClient.getInstance().putSync(url, jsonBody.toString());
            if (!response.isSuccessful()) {
                LOG.error("update user info failure.");
            } else {
                EventBus.getDefault().post(new UserInfoEvent(256, "It's OK!"));
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                // Closing in finally releases the connection on both the success and the
                // error-status paths.
                response.body().close();
            }
        }
    }

    private void addPlateNumber(final String plateNumber) {
        JSONObject data = new JSONObject();
        String url = UrlConfig.getApiUrl(2) + "PlateNumber/AddPlate";
        try {
            data.put("identity", userIdentity);
            data.put("plateNumber", plateNumber);
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }

        Response response = null;
        String responseString = null;
        try {
            // The reply string stays null when the request throws, and it is still passed to the
            // dispatcher below.
            response = HttpClient.getInstance().postSync(url, data.toString());
            responseString = response.body().string();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
        }

        // Every outcome posts a OptionTypeI: 256 on success, 257 with the server error, 258
        // when the login expired.
        ResponseDispatcher.dispatch(responseString, new ResultHandler() {
            @Override
            public void onSuccess(JSONObject retVal) {
                // The plate is stored locally only after the server accepted it, so the local
                // table does not gain plates the server rejected.
                saveLocalPlateNumber(plateNumber);
                EventBus.getDefault().post(new OptionTypeI(256, "It's OK!"));
            }

            @Override
            public void onFailure(String error) {
                EventBus.getDefault().post(new OptionTypeI(257, error));
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new OptionTypeI(258, "user login expired."));
            }
        });
    }

    /**
     * Builds a new PlateNumber row for the user id in preferences, stamped with the current time,
     * and saves it. Each success adds a new row, so adding the same plate twice is left to
     * PlateNumberDao to handle.
     */
    private void saveLocalPlateNumber(final String plateNumber) {
        PlateNumberDao plateNumberDao = new PlateNumberDao(context);
        PlateNumber number = new PlateNumber();
        number.setUserId(PreferenceStore.getInstance(context).getString("PREF_USER_ID"));
        number.setPlateNumber(plateNumber);
        number.setEditTime(new Date());
        plateNumberDao.save(number);
    }

    /**
     * The plate extra is attached only when action is exactly 1. onHandleIntent, however, takes
     * the plate branch for any non-zero action, so action 2 would reach addPlateNumber with a null
     * plate.
     */
    public static void start(final Context context, final int action, final String plateNumber) {
        Intent intent = new Intent(context, UploadUserInfoService.class);
        intent.putExtra("UploadUserInfoService_action_type", action);
        if (1 == action) {
            intent.putExtra("UploadUserInfoService_user_platenumber", plateNumber);
        }
        context.startService(intent);
    }
}
