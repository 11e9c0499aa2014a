// Stand-in for the Baidu Location SDK's LocationClient: there is no GPS or network locating here,
// so each fix is the coordinate of the JVM system properties baidu.location.latitude and
// baidu.location.longitude (read at every fix; default 30.274100, 120.155100). After start() the
// fixes go to the registered listeners on the main looper: the first at once, then one every scan
// span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String DEFAULT_LATITUDE = "30.274100";
    private static final String DEFAULT_LONGITUDE = "120.155100";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private int scanSpan;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            // The next fix is scheduled first, so a stop() from a listener cancels it.
            if (scanSpan > 0) {
                handler.postDelayed(this, scanSpan);
            } else {
                started = false;
            }
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(System.getProperty("baidu.location.latitude", DEFAULT_LATITUDE)));
            location.setLongitude(Double.parseDouble(System.getProperty("baidu.location.longitude", DEFAULT_LONGITUDE)));
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    /** Does nothing while already started. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
