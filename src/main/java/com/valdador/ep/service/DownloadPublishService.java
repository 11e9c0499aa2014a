/*
 * Downloads either the user's published messages or their feedback entries changed since the last
 * successful sync, stores them through the matching DAO and reports the outcome on EventBus as a
 * PublishEvent. start() picks the branch by action type: 0 fetches publish info and any other
 * value fetches feedback. Each branch reads its own last-sync preference, sends a blocking GET,
 * and hands the body to ResponseDispatcher. On success it saves the list and only then advances
 * that preference to the time taken before the request. The user identity is read once in onCreate
 * and used in both request paths.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.models.FeedBack;
import com.valdador.ep.models.PublishInfo;
import com.valdador.ep.option.type.PublishEvent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPublishService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(DownloadPublishService.class);

    /**
     * Extra key for the action type; it is private, so callers go through start() to set it.
     */
    private static final String ACTION_TYPE = "DownloadPublishService_action_type";

    /**
     * Read once per service instance in onCreate, so an identity changed while the service is
     * alive is not seen until the service is created again.
     */
    private String userIdentity;
    private Context context;

    /**
     * Queues a sync. IntentService runs queued intents one at a time on its worker thread, so a
     * publish sync and a feedback sync started together never overlap.
     */
    public static void start(Context context, int actionType) {
        Intent intent = new Intent(context, DownloadPublishService.class);
        intent.putExtra(ACTION_TYPE, actionType);
        context.startService(intent);
    }

    public DownloadPublishService() {
        super("DownloadPublishService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        userIdentity = PreferenceStore.getInstance(context)
                .getString("PREF_USER_IDENTITY");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra reads as 0, so an intent without an action type fetches publish
            // info.
            if (intent.getIntExtra(ACTION_TYPE, 0) == 0) {
                fetchPublishInfo();
            } else {
                fetchFeedBack();
            }
        }
    }

    private void fetchPublishInfo() {
        String address = null;
        String lastTime = PreferenceStore.getInstance(context)
                .getString("PREF_LAST_TIME_PUBLISHINFO");
        // With no stored sync time the request starts from the epoch, so the first sync asks for
        // everything.
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = "1970-01-01-00-00";
        }
        // The path carries the identity, then fixed segments, then the start time in
        // yyyy-MM-dd-HH-mm form, such as the default 1970-01-01-00-00.
        address = UrlConfig.getApiUrl(2)
                + "PublishInfo/GetInfo/" + userIdentity + "/8,9,10/" + lastTime + "/-1";
        LOG.error("address= " + address);
        // Taken before the request leaves, so items published while it runs are asked for again.
        final String now = DateUtils.format2("yyyy-MM-dd-HH-mm", DateUtils.now());

        String resp = null;
        Response response = null;
        try {
            // Blocking here is allowed because onHandleIntent already runs off the main thread. On
            // an IOException resp stays null and is still handed to the dispatcher.
            response = HttpClient.getInstance().getSync(address);
            resp = response.body().string();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            // Closing the body in finally releases the connection whether or not reading it
            // succeeded.
            if (response != null) {
                response.body().close();
            }
        }

        // event codes: 256 success, 257 failure, 258 login expired
        ResponseDispatcher.dispatch(resp, new ResultHandler() {

            @Override
            public void onFailure(String msg) {
                EventBus.getDefault().post(new PublishEvent(257, msg));
            }

            @Override
            public void onSuccess(JSONObject result) {
                savePublishInfo(result, now);
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new PublishEvent(258, "user login expired."));
            }
        });
    }

    /**
     * Parses the List array of the result into PublishInfo objects, saves them, then records now
     * as the next start time and posts 256. If the result has no List array, the JSONException
     * path posts 257 and keeps the stored time, so the next run asks for the same window again.
     */
    private void savePublishInfo(JSONObject result, String now) {
        LOG.info("下载用户的消息数据成功，result= " + result.toString());
        // now becomes the start of the next request, so its format must stay the one used in the
        // URL path.
        try {
            Gson gson = new GsonBuilder()
                    .serializeNulls().create();
            Type type = new TypeToken<List<PublishInfo>>(){}.getType();
            List<PublishInfo> list = gson.fromJson(result.getJSONArray("List").toString(), type);
            if (list != null) {
                // 存入数据库
                PublishInfoDao dao = new PublishInfoDao(context);
                dao.saveAll(list);
            }
            PreferenceStore.getInstance(context)
                    .putString("PREF_LAST_TIME_PUBLISHINFO", now);
            EventBus.getDefault().post(new PublishEvent(256, "It's OK!"));
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            EventBus.getDefault().post(new PublishEvent(257, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as fetchPublishInfo but uses the feedback endpoint and its own
     * preference key, so the two sync times advance independently.
     */
    private void fetchFeedBack() {
        String address = null;
        String lastTime = PreferenceStore.getInstance(context)
                .getString("PREF_LAST_TIME_FEEDBACK");
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = "1970-01-01-00-00";
        }
        address = UrlConfig.getApiUrl(2)
                + "FeedBack/GetFeedBack/" + userIdentity + "/" + lastTime;
        LOG.error("address= " + address);
        final String now = DateUtils.format2("yyyy-MM-dd-HH-mm", DateUtils.now());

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

        ResponseDispatcher.dispatch(resp, new ResultHandler() {

            @Override
            public void onFailure(String msg) {
                EventBus.getDefault().post(new PublishEvent(257, msg));
            }

            @Override
            public void onSuccess(JSONObject result) {
                saveFeedBack(result, now);
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new PublishEvent(258, "user login expired."));
            }
        });
    }

    private void saveFeedBack(JSONObject result, String now) {
        LOG.error("下载用户意见反馈= " + result.toString());
        try {
            Gson gson = new GsonBuilder()
                    .serializeNulls().setDateFormat("yyyy-MM-dd HH:mm").create();
            Type type = new TypeToken<List<FeedBack>>(){}.getType();
            List<FeedBack> list = gson.fromJson(result.getJSONArray("List").toString(), type);
            if (list != null) {
                // 存入数据库
                FeedBackDao dao = new FeedBackDao(context);
                dao.saveAll(list);
            }
            PreferenceStore.getInstance(context)
                    .putString("PREF_LAST_TIME_FEEDBACK", now);
            // Feedback results are also posted as PublishEvent, so subscribers to that type
            // receive the outcomes of both syncs and cannot tell them apart by event type.
            EventBus.getDefault().post(new PublishEvent(256, "It's OK!"));
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            EventBus.getDefault().post(new PublishEvent(257, e.getMessage()));
            e.printStackTrace();
        }
    }
}
