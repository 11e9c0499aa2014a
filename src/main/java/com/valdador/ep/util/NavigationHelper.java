/*
 * Opens navigation in the installed Baidu Map app between two points. It also holds a process-wide
 * current location that other code sets and reads.
 */
package com.valdador.ep.util;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

public class NavigationHelper {
    private static final String TAG = NavigationHelper.class.getSimpleName();
    /**
     * This field is public and static, so any caller may overwrite it, and it stays null until
     * set.
     */
    public static LatLng currentLocation = null;

    public static void startNavigation (LatLng start, LatLng end, Context context) {

        // The fixed start and end names are "my location" and "destination".
        NaviParaOption startPara = new NaviParaOption().startPoint(start).endPoint(end)
                .startName("我的位置").endName("目的地");
        // 打开百度地图进行导航
        try {
            BaiduMapNavigation.openBaiduMapNavi( startPara, context );

        } catch ( BaiduMapAppNotSupportNaviException e ) {
            Toast.makeText(context, "客户端百度地图版本过低或未打开百度地图", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    public static LatLng getCurrentLocation () {
        return currentLocation;
    }
}
