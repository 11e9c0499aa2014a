// Stand-in for the Baidu Map SDK's BaiduMapNavigation: there is no Baidu Map app to hand the route
// to, so openBaiduMapNavi records the request; a test reads it with getLastRequest().
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private static NaviParaOption lastRequest;

    private BaiduMapNavigation() {
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        lastRequest = option;
    }

    /** For tests: the option of the last openBaiduMapNavi call, or null if there was none. */
    public static NaviParaOption getLastRequest() {
        return lastRequest;
    }
}
