package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.f;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.ResponseDispatcher;
import com.valdador.ep.http.ResultHandler;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.option.type.ParkingDetailEvent;
import com.valdador.ep.option.type.ParkingRecordsEvent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.aa;

import org.a.b_2;
import org.a.c_2;
import org.greenrobot.eventbus.c;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two request kinds chosen by EXTRA_PARKING_TYPE: the user's record list, or the detail of
 * one record.
 */
public class DownloadParkingService extends IntentService {

    private static final b_2 logger = c_2.a(DownloadParkingService.class);
    private Context context;

    public static final String EXTRA_PARKING_TYPE = "DownloadParkingService.EXTRA_PARKING_TYPE";
    public static final String EXTRA_PARKING_RECORD_ID = "DownloadParkingService, EXTRA_PARKING_RECORD_ID";

    /** 获取用户的停车记录 */
    public static final int EXTRA_PARKING_TYPE_RECORD = 0x100;

    /** 获取指定的停车记录详情 */
    public static final int EXTRA_PARKING_TYPE_DETAIL = 0x101;

    /**
     * A record ID is attached only for the detail type. Any other requestCode sends no type, and
     * onHandleIntent then treats the intent as a list request.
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
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing type defaults to the list. Any value other than the list type goes to the
        // detail branch.
        int sign = intent.getIntExtra(EXTRA_PARKING_TYPE, EXTRA_PARKING_TYPE_RECORD);
        if (EXTRA_PARKING_TYPE_RECORD == sign) {
            downloadParkingRecords();
        } else {
            // A missing ID falls back to 0.
            int parkingRecordId = intent.getIntExtra(EXTRA_PARKING_RECORD_ID, 0);
            downloadParkingDetail(parkingRecordId);
        }
    }

    /**
     * 下载后台系统的用户停车记录列表
     */
    private void downloadParkingRecords() {
        // The path ends with the stored user identity. CustomPushReceiver starts this only when
        // that identity is non-empty.
        String url = UrlConfig.getApiUrl(2) + "Parking/Records/"
                + PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        aa response = null;
        String responseString = null;
        try {
            response = HttpClient.getInstance().getSync(url);
            responseString = response.f().d();
        } catch (IOException e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.f().close();
            }
        }
        // A null responseString after an IOException is still dispatched.
        ResponseDispatcher.dispatch(responseString, new ResultHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                saveParkingRecords(result);
                c.a().c(new ParkingRecordsEvent(256, "It's OK!"));
            }

            @Override
            public void onExpired() {
                c.a().c(new ParkingRecordsEvent(258, "user login expired."));
            }

            @Override
            public void onFailure(String errmsg) {
                c.a().c(new ParkingRecordsEvent(257, errmsg));
            }
        });
    }

    /**
     * 在后台系统中获取单条记录的详情信息
     */
    private void downloadParkingDetail(final int parkingRecordId) {
        String url = UrlConfig.getApiUrl(2) + "Parking/Detail/"
                + PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY")
                + "/" + parkingRecordId;
        aa response = null;
        String responseString = null;
        try {
            response = HttpClient.getInstance().getSync(url);
            responseString = response.f().d();
        } catch (IOException e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.f().close();
            }
        }
        logger.e("responseString = " + responseString);
        ResponseDispatcher.dispatch(responseString, new ResultHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                saveParkingRecord(result);
                // On success the event message carries the record ID as text, so listeners can
                // tell which record was refreshed.
                c.a().c(new ParkingDetailEvent(256, String.valueOf(parkingRecordId)));
            }

            @Override
            public void onExpired() {
                c.a().c(new ParkingDetailEvent(258, "user login expired."));
            }

            @Override
            public void onFailure(String errmsg) {
                c.a().c(new ParkingDetailEvent(257, errmsg));
            }
        });
    }

    /**
     * 通过在后台系统中返回的停车记录列表刷新缓存数据
     */
    private void saveParkingRecords(JSONObject result) {
        // Dates in the list are read with this pattern: seconds precision, no time zone.
        f gson = new com.google.gson.g().a().a("yyyy-MM-dd'T'HH:mm:ss").b();
        Type type = new com.google.gson.c.a_2<List<ParkingRecord>>(){}.b();
        try {
            logger.e("下载停车记录成功, result= " + result.toString());
            // A result without "List" throws before deleteAll runs. The old records stay, yet the
            // success event is still sent.
            JSONArray array = result.getJSONArray("List");
            List<ParkingRecord> parkingRecords = gson.a(array.toString(), type);
            ParkingRecordDao parkingRecordDao = new ParkingRecordDao(context);
            // 先删除之前的本地缓存
            parkingRecordDao.deleteAll();
            // 再保存新的本地缓存数据
            parkingRecordDao.saveAll(parkingRecords);
        } catch (JSONException e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 通过单条停车记录的详情刷新缓存数据
     */
    private void saveParkingRecord(JSONObject result) {
        f gson = new com.google.gson.g().a().b();
        Type type = new com.google.gson.c.a_2<ParkingRecord>(){}.b();
        ParkingRecord parkingRecord = gson.a(result.toString(), type);
        // Only this record is written. Other cached records are kept.
        new ParkingRecordDao(context).save(parkingRecord);
    }
}
