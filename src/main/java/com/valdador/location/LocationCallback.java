package com.valdador.location;

import com.baidu.location.BDLocation;

/**
 * Receives the location fixes of a {@link LocationService}.
 */
public interface LocationCallback {

    void onReceiveLocation(BDLocation location);
}
