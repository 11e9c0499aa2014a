// Stand-in for the Baidu Location SDK's LocationClientOption: only the scan span, the interval in
// milliseconds between fixes (0 means a single fix per start()).
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public LocationClientOption() {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
