// Stand-in for the Baidu Map SDK's OverlayOptions: the description of something to put on a
// BaiduMap; BaiduMap.addOverlay builds the overlay from it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker build();
}
