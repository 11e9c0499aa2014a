/*
 * Resizes a bitmap to a given width and keeps its aspect ratio. For example, 400x300 scaled to
 * width 200 gives 200x150, and a fractional height is truncated.
 */
package com.valdador.ep.util;

import android.graphics.Bitmap;

public class BitmapScaler {
    public static Bitmap scaleBitmap (Bitmap original, int newWidth) {
        int resultWidth = newWidth;
        float scaleRate = resultWidth / (float) original.getWidth();

        int resultHeight = (int) (scaleRate * original.getHeight());
        return Bitmap.createScaledBitmap(original, resultWidth, resultHeight, true);
    }
}
