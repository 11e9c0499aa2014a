// Stand-in for the Baidu Map SDK's BaiduMap: keeps the markers added to it, the shown InfoWindow,
// the current MapStatus and the listeners set on it. animateMapStatus moves at once: it sets the
// status and then calls the status listener's start, change and finish callbacks in that order.
// For tests: getOverlays() and getInfoWindow() read what is kept, performMarkerClick(Marker) and
// performMapClick(LatLng) fire the marker-click and map-click listeners as a tap would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final List<Marker> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MapStatus mapStatus;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap() {
    }

    // Map type, traffic and my-location layers change only what would be drawn; nothing is drawn.
    public void setMapType(int mapType) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /** The move is instant; durationMs is not waited for. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        mapStatus = update.mapStatus;
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
            mapStatusChangeListener.onMapStatusChange(mapStatus);
            mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    /** Null until the first animateMapStatus. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.build();
        overlays.add(marker);
        return marker;
    }

    /** Removes every overlay and the shown InfoWindow. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    /** For tests: the markers on the map, in the order they were added. */
    public List<Marker> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** For tests: the shown InfoWindow, or null when none is shown. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** For tests: a tap on the marker; returns the listener's answer, false without a listener. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** For tests: a tap on the map, away from any marker or point of interest. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }
}
