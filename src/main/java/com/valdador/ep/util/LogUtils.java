/*
 * Forwards a tag and an error message to Android's Log.e.
 */
package com.valdador.ep.util;

import android.util.Log;

public class LogUtils {

    public static void logError (String tag, String message) {
        Log.e(tag, message);
    }

}
