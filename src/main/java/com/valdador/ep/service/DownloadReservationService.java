/*
 * Fetches the user's refund list from the server on a background IntentService worker and passes
 * the raw result to subscribers as an OptionTypeE event, storing nothing locally. start() queues
 * the request. Only action type 0 triggers the fetch. The identity placed in the URL is read from
 * preferences when the service is created.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.option.type.OptionTypeE;

import java.io.IOException;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DownloadReservationService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(DownloadReservationService.class);

    private static final String ACTION_TYPE = "DownloadReservationService_action_type";

    private String userIdentity;

    public static void start(Context context, int actionType) {
        Intent intent = new Intent(context, DownloadReservationService.class);
        intent.putExtra(ACTION_TYPE, actionType);
        context.startService(intent);
    }

    public DownloadReservationService() {
        super("DownloadReservationService");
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
            // Any action type other than 0 is dropped without a request or an event; a missing
            // extra reads as 0 and does fetch.
            if (intent.getIntExtra(ACTION_TYPE, 0) == 0) {
                fetchRefundList();
            }
        }
    }

    private void fetchRefundList() {
        String address = null;
        // The start time is fixed at the epoch, so every call asks for the whole refund list
        // rather than only the changes since an earlier sync.
        String lastTime = "1970-01-01-00-00";
        address = UrlConfig.getApiUrl(2)
                + "Card/GetRefundList/" + userIdentity + "/" + lastTime;

        String resp = null;
        Response response = null;
        try {
            // This is a blocking call on the worker thread. If it throws, resp stays null and is
            // still passed on to the dispatcher.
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
                EventBus.getDefault().post(new OptionTypeE(257, msg));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // On success the whole result object is sent as JSON text, so the subscriber has
                // to parse it itself.
                EventBus.getDefault().post(new OptionTypeE(256, result.toString()));
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new OptionTypeE(258, "user login expired."));
            }
        });
    }
}
