// Stand-in for the Baidu Map SDK's Marker: a marker on a BaiduMap, with its position and the extra
// info it was given.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

    private final LatLng position;
    private final Bundle extraInfo;

    Marker(LatLng position, Bundle extraInfo) {
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
