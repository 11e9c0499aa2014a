// Stand-in for the Baidu Map SDK's SDKInitializer: the real one loads native libraries and checks
// the API key; the stand-in map needs neither, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
