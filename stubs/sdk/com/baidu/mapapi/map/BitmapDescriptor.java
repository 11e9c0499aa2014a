// Stand-in for the Baidu Map SDK's BitmapDescriptor: the image of a marker or InfoWindow.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    /** The view the bitmap was drawn from, or null. */
    final View view;

    BitmapDescriptor(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
    }
}
