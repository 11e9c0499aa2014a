/*
 * Downloads either the user's profile or their registered plate numbers on a background
 * IntentService worker, replaces the locally stored copy and reports the outcome on EventBus.
 * Action type 0 fetches the profile and posts UserInfoEvent; any other value fetches plates and
 * posts OptionTypeI. Each branch sends a blocking GET and passes the body to ResponseDispatcher.
 * On success it rewrites the table: the profile table is emptied and given one row, and the plate
 * table is emptied and given the whole downloaded list. Stored rows are tagged with the locally
 * saved user id rather than a value from the response.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.option.type.OptionTypeI;
import com.valdador.ep.option.type.UserInfoEvent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUserInfoService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(DownloadUserInfoService.class);

    private static final String ACTION_TYPE = "DownloadUserInfoService_action_type";

    private Context context = this;
    private String userIdentity;

    public static void start(Context context, int actionType) {
        Intent intent = new Intent(context, DownloadUserInfoService.class);
        intent.putExtra(ACTION_TYPE, actionType);
        context.startService(intent);
    }

    public DownloadUserInfoService() {
        super("DownloadUserInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Read on every intent rather than once in onCreate, so a login change between queued
            // intents is used by the next request.
            userIdentity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            if (intent.getIntExtra(ACTION_TYPE, 0) == 0) {
                fetchUserInfo();
            } else {
                fetchPlateNumbers();
            }
        }
    }

    private void fetchUserInfo() {
        String address = null;
        // The profile request uses a different getApiUrl base than the plate request.
        address = UrlConfig.getApiUrl(0)
                + "User/RequestInfo/" + userIdentity + "/1/1";

        String resp = null;
        Response response = null;
        try {
            response = HttpClient.getInstance().getSync(address);
            resp = response.body().string();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
        }

        // event codes: 256 success, 257 failure (also used for an expired login here)
        ResponseDispatcher.dispatch(resp, new ResultHandler() {

            @Override
            public void onFailure(String msg) {
                EventBus.getDefault().post(new UserInfoEvent(257, msg));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // saveUserInfo finishes before the success event, so a subscriber that reads the
                // database on 256 sees the new profile.
                saveUserInfo(result);
                EventBus.getDefault().post(new UserInfoEvent(256, "It's OK!"));
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new UserInfoEvent(257, "user login expired."));
            }
        });
    }

    private void fetchPlateNumbers() {
        String address = null;
        address = UrlConfig.getApiUrl(2)
                + "PlateNumber/UserPlates/" + userIdentity;
        LOG.error("downloadUserPlateNumber URL= " + address);

        String resp = null;
        Response response = null;
        try {
            response = HttpClient.getInstance().getSync(address);
            resp = response.body().string();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
        }

        // event codes: 256 success, 257 failure, 258 login expired
        ResponseDispatcher.dispatch(resp, new ResultHandler() {

            @Override
            public void onFailure(String msg) {
                EventBus.getDefault().post(new OptionTypeI(257, msg));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // savePlateNumbers writes the table before 256 is posted, so subscribers can read
                // the stored plates right away.
                savePlateNumbers(result);
                EventBus.getDefault().post(new OptionTypeI(256, "It's OK!"));
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new OptionTypeI(258, "user login expired."));
            }
        });
    }

    /**
     * Maps the whole result object, not a List array, to one UserInfo and overwrites its user id
     * with the stored PREF_USER_ID. It then deletes every stored profile before saving, so the
     * table holds only this user.
     */
    private void saveUserInfo(JSONObject result) {

        UserInfoDao dao = new UserInfoDao(context);

        Gson gson = new GsonBuilder()
                .serializeNulls().create();
        Type type = new TypeToken<UserInfo>(){}.getType();
        UserInfo userInfo = gson.fromJson(result.toString(), type);
        String userId = PreferenceStore.getInstance(context)
                .getString("PREF_USER_ID");
        userInfo.setUserId(userId);

        dao.deleteAll();
        dao.save(userInfo);
    }

    /**
     * Stamps each plate with the stored user id and the current time, then replaces the whole
     * plate table with the downloaded list, so plates removed on the server also disappear
     * locally. The JSONException is caught here, so when the result has no List array,
     * fetchPlateNumbers still posts 256 and the stored plates stay as they were.
     */
    private void savePlateNumbers(JSONObject result) {
        // 保存车牌信息
        String userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");

        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<List<PlateNumber>>(){}.getType();
        try {
            List<PlateNumber> list = gson.fromJson(result.getJSONArray("List").toString(), type);
            for (PlateNumber plateNumber : list) {
                plateNumber.setUserId(userId);
                plateNumber.setEditTime(new Date());
            }

            PlateNumberDao dao = new PlateNumberDao(context);
            dao.deleteAll();
            dao.saveAll(list);
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
    }
}
