// Stand-in for the Baidu Map SDK's InfoWindow: a window shown above a point of the map. It keeps
// its image, position and click listener; for tests, performClick() taps it as a user would.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final BitmapDescriptor image;
    private final LatLng position;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.image = bitmapDescriptor;
        this.position = position;
        this.listener = listener;
    }

    public LatLng getPosition() {
        return position;
    }

    /** For tests: the view the window's image was drawn from, or null. */
    public View getView() {
        return image.view;
    }

    /** For tests: a tap on the window. */
    public void performClick() {
        if (listener != null) {
            listener.onInfoWindowClick();
        }
    }
}
