/*
 * Reacts to JPush broadcasts. Registration, notification and open events are only logged. A custom
 * message is read as an integer command that, for a logged-in user, starts one or more download
 * services to refresh parking records, nearby lots, user info or published info. The Context from
 * onReceive is kept in a field so that the private downloadParkingList helper can start its
 * service with it.
 */
package com.valdador.ep.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.service.DownloadParkingLotService;
import com.valdador.ep.service.DownloadParkingService;
import com.valdador.ep.service.DownloadPublishService;
import com.valdador.ep.service.DownloadUserInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomPushReceiver extends BroadcastReceiver {

    private static final Logger logger = LoggerFactory.getLogger(CustomPushReceiver.class);
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any branch so that downloadParkingList, which takes no arguments, has a
        // Context to start the service with.
        this.context = context;
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            logger.info("接收到注册ID广播");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            logger.error("接收到自定义消息广播，extra= " + message);
            // 用户ID为空，则不处理
            String uid = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            // Without a stored user identity no command is run; the record download builds its URL
            // from that identity.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // 根据message来处理不同的逻辑
            int type = -1;
            try {
                // A message that is not a plain integer, such as "1a", leaves type at -1, which
                // matches no case, so nothing is started.
                type = Integer.parseInt(bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } catch (NumberFormatException e) {
                logger.error(e.getMessage());
                e.printStackTrace();
            }
            // The last known position is kept as strings. The lot download runs only when both are
            // non-empty, and they are passed as longitude then latitude to match
            // DownloadParkingLotService.start.
            String lat = PreferenceStore.getInstance(context).getString("PREF_LAST_LOCATION_LATITUDE");
            String lon = PreferenceStore.getInstance(context).getString("PREF_LAST_LOCATION_LONGITUDE");
            switch (type) {
                // Cases 1 and 6 do the same work, and cases 2 and 3 also refresh user info first.
                // Any other value, including the -1 fallback, does nothing.
                case 1:
                    // 更新停车信息，更新当前附近车位列表
                    downloadParkingList();
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        DownloadParkingLotService.start(context, Double.valueOf(lon), Double.valueOf(lat));
                    }
                    break;
                case 2:
                case 3:
                    // 更新用户信息，更新停车记录，更新当前附近车位列表
                    DownloadUserInfoService.start(context, 0);
                    downloadParkingList();
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        DownloadParkingLotService.start(context, Double.valueOf(lon), Double.valueOf(lat));
                    }
                    break;
                case 6:
                    // 更新停车信息，更新当前附近车位列表
                    downloadParkingList();
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        DownloadParkingLotService.start(context, Double.valueOf(lon), Double.valueOf(lat));
                    }
                    break;
                case 8:
                    // 更新用户信息，更新发布信息
                    DownloadUserInfoService.start(context, 0);
                    DownloadPublishService.start(context, 0);
                    break;
                case 9:
                    // 更新发布信息
                    DownloadPublishService.start(context, 0);
                    break;
                // Case 13 differs from case 9 only in the argument 1 passed to
                // DownloadPublishService.start.
                case 13:
                    // 更新发布信息
                    DownloadPublishService.start(context, 1);
                    break;
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            logger.info("接收到通知消息广播");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            logger.info("接收到用户点击了通知的广播");
        }
    }

    private void downloadParkingList() {
        // The -1 record id is ignored, because start only puts the id into the intent for
        // EXTRA_PARKING_TYPE_DETAIL.
        DownloadParkingService.start(context, DownloadParkingService.EXTRA_PARKING_TYPE_RECORD, -1);
    }
}
