/*
 * Fetches the parking lots near a given position, replaces the local lot cache with them, and
 * reports the outcome on the default EventBus. start packs longitude and latitude into the intent,
 * and onHandleIntent unpacks them. downloadNearbyParkingLots then fetches through
 * HttpClient.getSync and hands the body to ResponseDispatcher, whose callbacks save the list and
 * post a ParkingLotEvent.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.ParkingLotDao;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.option.type.ParkingLotEvent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.GsonBuilder;

public class DownloadParkingLotService extends IntentService {

    private static final Logger logger = LoggerFactory.getLogger(DownloadParkingLotService.class);
    private Context context;

    public static void start(Context context, double lon, double lat) {
        Intent intent = new Intent(context, DownloadParkingLotService.class);
        intent.putExtra("DownloadParkingLotService_loc_lon", lon);
        intent.putExtra("DownloadParkingLotService_loc_lat", lat);
        context.startService(intent);
    }

    public DownloadParkingLotService() {
        super("DownloadParkingLotService");
        // The context field is this service object itself, used later to build the ParkingLotDao.
        context = DownloadParkingLotService.this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Missing extras default to 0.0.
            final double lat = intent.getDoubleExtra("DownloadParkingLotService_loc_lat", 0.0);
            final double lon = intent.getDoubleExtra("DownloadParkingLotService_loc_lon", 0.0);
            downloadNearbyParkingLots(lat, lon);
        }
    }

    /**
     * 下载指定位置附近的停车场数据
     */
    private void downloadNearbyParkingLots(final double lat, final double lon) {
        // Longitude comes before latitude in the path: lon 121.5 and lat 31.2 give
        // ".../ParkingLot/NearSpaces/121.5/31.2".
        String url = UrlConfig.getApiUrl(2) + "ParkingLot/NearSpaces" + "/" + lon + "/" + lat;
        String responseString = null;
        Response response = null;
        try {
            response = HttpClient.getInstance().getSync(url);
            // If the request throws, responseString stays null and is still passed to the
            // dispatcher below.
            responseString = response.body().string();
        } catch (IOException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
        }
        ResponseDispatcher.dispatch(responseString, new ResultHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                saveParkingLots(result);
                // The event codes used by this service are 256 after success, 257 with the
                // server's message on failure, and 258 when the login has expired.
                EventBus.getDefault().post(new ParkingLotEvent(256, "It's OK!"));
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new ParkingLotEvent(258, "user login expired."));
            }

            @Override
            public void onFailure(String errmsg) {
                EventBus.getDefault().post(new ParkingLotEvent(257, errmsg));
            }
        });
    }

    /**
     * 将下载的停车场数据缓存到本地
     */
    private void saveParkingLots(JSONObject result) {
        logger.error("result= " + result.toString());
        Gson gson = new GsonBuilder().serializeNulls().create();
        Type type = new TypeToken<List<ParkingLot>>(){}.getType();
        try {
            // The cache is replaced wholesale. A result without "List" throws here, before
            // deleteAll, so the previous lots stay stored.
            JSONArray array = result.getJSONArray("List");
            List<ParkingLot> parkingLots = gson.fromJson(array.toString(), type);
            ParkingLotDao parkingDao = new ParkingLotDao(context);
            // 先删除之前的缓存数据
            parkingDao.deleteAll();
            // 再保存新的停车场数据
            parkingDao.saveAll(parkingLots);
        } catch (JSONException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }
}
