/*
 * Supplies one server set whose API URLs share a host and differ only by port; UrlConfig selects
 * it when type is 1.
 */
package com.valdador.ep.config;

public class StagingUrls implements ServerUrls {
    @Override
    public String getMainApiUrl() {
        return "http://203.0.113.10:8014/api2/";
    }

    @Override
    public String getSecondaryApiUrl() {
        return "http://203.0.113.10:8016/api2/";
    }

    @Override
    public String getTertiaryApiUrl() {
    	return "http://203.0.113.10:8013/api2/";
	}

    @Override
    public String getRootUrl() {
        return "http://203.0.113.10:8017/";
    }
}
