/*
 * Marks one publish-info or feedback entry as read on the server and then locally. A caller uses
 * start to queue an intent carrying the entry id and type. Because this is an IntentService,
 * onHandleIntent runs those intents one at a time on a worker thread, after onCreate has loaded
 * the user identity. updateInfoState posts the id, type and identity synchronously and hands the
 * raw reply to ResponseDispatcher. Only the onSuccess callback updates the matching local table
 * and posts a PublishEvent for listeners.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.option.type.PublishEvent;

import java.io.IOException;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPublishService extends IntentService {
    private static final Logger LOG = LoggerFactory.getLogger(UploadPublishService.class);
    private Context context;
    private String userIdentity;

    public UploadPublishService() {
        super("UploadPublishService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here rather than in the constructor, so the service is attached to the app before
        // PreferenceStore and the DAOs use it as a Context.
        context = this;
        userIdentity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra reads as 0, so an intent without a type is handled as a publish
            // info, the same as an explicit type 0.
            final int infoId = intent.getIntExtra("UploadPublishService_info_id", 0);
            final int infoType = intent.getIntExtra("UploadPublishService_info_type", 0);
            updateInfoState(infoId, infoType);
        }
    }

    private void updateInfoState(final int infoId, final int infoType){
        String url = UrlConfig.getApiUrl(2) + "PublishInfo/SetInfoState";
        JSONObject data = new JSONObject();
        try {
            data.put("identity", userIdentity);
            data.put("infoID", infoId);
            data.put("infoType", infoType);
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }

        LOG.error("data= " + data.toString());
        Response response = null;
        String responseString = null;
        try {
            // Runs synchronously on the IntentService worker thread, so each request finishes
            // before the next queued intent starts.
            response = HttpClient.getInstance().postSync(url, data.toString());
            // The body can be read only once, so it is copied into a string here. It is closed in
            // the finally block so the connection is released even when reading throws.
            responseString = response.body().string();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
        }
        LOG.error("responseString= " + responseString);
        // The handler's callbacks use infoId, infoType and the context field, so they must stay
        // final or effectively final. The local table changes only in onSuccess, so a failed or
        // expired request leaves the entry unread on the device.
        ResponseDispatcher.dispatch(responseString, new ResultHandler(){
            @Override
            public void onSuccess(JSONObject retVal) {
                // type 0 is a publish info, any other type a feedback entry
                if( 0 == infoType){
                    PublishInfoDao publishInfoDao = new PublishInfoDao(context);
                    publishInfoDao.markRead(infoId);
                } else {
                    FeedBackDao feedBackDao = new FeedBackDao(context);
                    feedBackDao.markRead(infoId);
                }
                EventBus.getDefault().post(new PublishEvent(256, "It's OK!"));
            }

            @Override
            public void onFailure(String error) {
                LOG.error("update publish state failure, error = " + error);
            }

            @Override
            public void onExpired() {
                UploadPublishService.LOG.error("update publish state expired");
            }
        });
    }

    /**
     * The extra keys here must match the ones read in onHandleIntent, or the service gets id 0 and
     * type 0.
     */
    public static void start(final Context context, final int infoId, final int infoType){
        Intent intent = new Intent(context, UploadPublishService.class);
        intent.putExtra("UploadPublishService_info_id", infoId);
        intent.putExtra("UploadPublishService_info_type", infoType);
        context.startService(intent);
    }
}
