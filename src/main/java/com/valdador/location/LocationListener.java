package com.valdador.location;

import com.baidu.location.BDLocation;

/**
 * Receives the location fixes of a {@link LocationService}. Each fix is handed to both methods;
 * an implementer overrides the one it uses.
 */
public interface LocationListener {

    default void onLocationReceived(BDLocation location) {
    }

    default void onLocationChanged(BDLocation location) {
    }
}
