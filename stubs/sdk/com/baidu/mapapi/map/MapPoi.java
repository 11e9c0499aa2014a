// Stand-in for the Baidu Map SDK's MapPoi: a point of interest on the map; the app only names the
// type (the stand-in map has no points of interest to tap).
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
