/*
 * Returns the display height in pixels, taken from the display metrics of the context's resources.
 */
package com.valdador.ep.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenHeight (Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
