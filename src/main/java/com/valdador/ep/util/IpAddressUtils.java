/*
 * Always returns the loopback address string; the context argument is not read.
 */
package com.valdador.ep.util;

import android.content.Context;

public class IpAddressUtils {
    public static String getLocalIp (Context context) {
        return "127.0.0.1";
    }
}
