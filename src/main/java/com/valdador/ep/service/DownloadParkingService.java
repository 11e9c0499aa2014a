/*
 * Downloads either the user's full parking record list or one record's detail, stores the result
 * in the local record cache, and reports the outcome on the default EventBus. start turns a
 * request code into intent extras, and onHandleIntent reads them back to pick
 * downloadParkingRecords or downloadParkingDetail. Both build their URL from the stored user
 * identity, fetch through HttpClient.getSync, and pass the body to ResponseDispatcher. The list
 * path replaces the whole cache and posts a ParkingRecordsEvent, while the detail path saves one
 * record and posts an OptionTypeA.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.option.type.OptionTypeA;
import com.valdador.ep.option.type.ParkingRecordsEvent;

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

public class DownloadParkingService extends IntentService {

    private static final Logger logger = LoggerFactory.getLogger(DownloadParkingService.class);
    private Context context;

    public static final String EXTRA_PARKING_TYPE = "DownloadParkingService.EXTRA_PARKING_TYPE";
    public static final String EXTRA_PARKING_RECORD_ID = "DownloadParkingService, EXTRA_PARKING_RECORD_ID";

    /** 获取用户的停车记录 */
    public static final int EXTRA_PARKING_TYPE_RECORD = 0x100;

    /** 获取指定的停车记录详情 */
    public static final int EXTRA_PARKING_TYPE_DETAIL = 0x101;

    /**
     * Only EXTRA_PARKING_TYPE_DETAIL stores parkingRecordId; with any other requestCode the id is
     * dropped. An unknown code puts no type at all, and onHandleIntent then treats the intent as a
     * record-list request.
     */
    public static void start(Context context, int requestCode, int parkingRecordId) {
        Intent intent = new Intent(context, DownloadParkingService.class);
        if (EXTRA_PARKING_TYPE_RECORD == requestCode) {
            intent.putExtra(EXTRA_PARKING_TYPE, EXTRA_PARKING_TYPE_RECORD);
        } else if (EXTRA_PARKING_TYPE_DETAIL == requestCode) {
            intent.putExtra(EXTRA_PARKING_TYPE, EXTRA_PARKING_TYPE_DETAIL);
            intent.putExtra(EXTRA_PARKING_RECORD_ID, parkingRecordId);
        }

        context.startService(intent);
    }

    public DownloadParkingService() {
        super(DownloadParkingService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, which runs before onHandleIntent, so the URL builders and DAOs below
        // have a Context.
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing type falls back to the list download. Any value other than
        // EXTRA_PARKING_TYPE_RECORD (0x100, i.e. 256) is treated as a detail request, and a
        // missing record id becomes 0.
        int sign = intent.getIntExtra(EXTRA_PARKING_TYPE, EXTRA_PARKING_TYPE_RECORD);
        if (EXTRA_PARKING_TYPE_RECORD == sign) {
            downloadParkingRecords();
        } else {
            int parkingRecordId = intent.getIntExtra(EXTRA_PARKING_RECORD_ID, 0);
            downloadParkingDetail(parkingRecordId);
        }
    }

    /**
     * 下载后台系统的用户停车记录列表
     */
    private void downloadParkingRecords() {
        // The identity is appended as stored, so for user "u1" the URL ends in
        // "Parking/Records/u1".
        String url = UrlConfig.getApiUrl(2) + "Parking/Records/"
                + PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        Response response = null;
        String responseString = null;
        try {
            response = HttpClient.getInstance().getSync(url);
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
                // The event depends on whether storing worked, so listeners see 257 with a
                // parse-failure message instead of 256 when the list could not be read.
                if (saveParkingRecords(result)) {
                    EventBus.getDefault().post(new ParkingRecordsEvent(256, "It's OK!"));
                } else {
                    EventBus.getDefault().post(new ParkingRecordsEvent(257, "数据解析失败"));
                }
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new ParkingRecordsEvent(258, "user login expired."));
            }

            @Override
            public void onFailure(String errmsg) {
                EventBus.getDefault().post(new ParkingRecordsEvent(257, errmsg));
            }
        });
    }

    /**
     * 在后台系统中获取单条记录的详情信息
     */
    private void downloadParkingDetail(final int parkingRecordId) {
        // For user "u1" and record 42 the path ends in "Parking/Detail/u1/42".
        String url = UrlConfig.getApiUrl(2) + "Parking/Detail/"
                + PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY")
                + "/" + parkingRecordId;
        Response response = null;
        String responseString = null;
        try {
            response = HttpClient.getInstance().getSync(url);
            responseString = response.body().string();
        } catch (IOException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.body().close();
            }
        }
        logger.error("responseString = " + responseString);
        ResponseDispatcher.dispatch(responseString, new ResultHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                saveParkingRecord(result);
                // The success message carries the record id as text, e.g. "42", so a listener can
                // tell which detail arrived.
                EventBus.getDefault().post(new OptionTypeA(256, String.valueOf(parkingRecordId)));
            }

            @Override
            public void onExpired() {
                EventBus.getDefault().post(new OptionTypeA(258, "user login expired."));
            }

            @Override
            public void onFailure(String errmsg) {
                EventBus.getDefault().post(new OptionTypeA(257, errmsg));
            }
        });
    }

    /**
     * 通过在后台系统中返回的停车记录列表刷新缓存数据
     *
     * @return false when the result could not be read, and nothing was stored
     */
    private boolean saveParkingRecords(JSONObject result) {
        // Dates in the list are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss; the detail path
        // below uses Gson's default date handling.
        Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        Type type = new TypeToken<List<ParkingRecord>>(){}.getType();
        try {
            logger.error("下载停车记录成功, result= " + result.toString());
            // A result without "List" throws before deleteAll runs, and the old records stay.
            JSONArray array = result.getJSONArray("List");
            List<ParkingRecord> parkingRecords = gson.fromJson(array.toString(), type);
            ParkingRecordDao parkingRecordDao = new ParkingRecordDao(context);
            // 先删除之前的本地缓存
            parkingRecordDao.deleteAll();
            // 再保存新的本地缓存数据
            parkingRecordDao.saveAll(parkingRecords);
            return true;
        } catch (JSONException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过单条停车记录的详情刷新缓存数据
     */
    private void saveParkingRecord(JSONObject result) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        Type type = new TypeToken<ParkingRecord>(){}.getType();
        // The whole response object is mapped to one ParkingRecord and saved through
        // ParkingRecordDao.save. No deleteAll is called here, unlike the list path, which clears
        // the cache first.
        ParkingRecord parkingRecord = gson.fromJson(result.toString(), type);
        new ParkingRecordDao(context).save(parkingRecord);
    }
}
