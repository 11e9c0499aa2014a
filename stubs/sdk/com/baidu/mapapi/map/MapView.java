// Stand-in for the Baidu Map SDK's MapView: a plain View that draws only a background colour (no
// tiles, no network) and owns the BaiduMap that keeps what the app puts on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle and controls: nothing is rendered, so there is nothing to start, stop or show.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }
}
