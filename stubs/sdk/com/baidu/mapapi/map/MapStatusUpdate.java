// Stand-in for the Baidu Map SDK's MapStatusUpdate: the status a BaiduMap is to move to.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
