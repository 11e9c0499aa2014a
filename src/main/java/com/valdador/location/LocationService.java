package com.valdador.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Baidu LocationClient shared by the whole app. While started, it reports a fix every
 * {@link #SCAN_SPAN_MS} milliseconds, and each fix is handed to every registered listener and
 * callback on the main thread. Listeners stay registered across stop() and start(); a screen
 * removes itself when it goes away. stop() stops locating for all of them.
 */
public class LocationService {

    /** Interval between fixes while started. */
    private static final int SCAN_SPAN_MS = 1000;

    private final LocationClient client;
    private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LocationCallback> callbacks = new CopyOnWriteArrayList<>();

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(SCAN_SPAN_MS);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                dispatch(location);
            }
        });
    }

    /** Adding a listener twice has no effect. */
    public void addListener(LocationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    /** Adding a callback twice has no effect. */
    public void addListener(LocationCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeListener(LocationCallback callback) {
        callbacks.remove(callback);
    }

    public void registerListener(LocationListener listener) {
        addListener(listener);
    }

    public void unregisterListener(LocationListener listener) {
        removeListener(listener);
    }

    /** Starts locating; does nothing while already started. */
    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public void startLocation() {
        start();
    }

    public void stopLocation() {
        stop();
    }

    private void dispatch(BDLocation location) {
        for (LocationListener listener : listeners) {
            listener.onLocationReceived(location);
            listener.onLocationChanged(location);
        }
        for (LocationCallback callback : callbacks) {
            callback.onReceiveLocation(location);
        }
    }
}
