/*
 * Supplies one fixed server set for ServerUrls; its API URLs match StagingUrls except for the
 * extra devlop path segment, and its root URL is the same.
 */
package com.valdador.ep.config;

public class DevelopUrls implements ServerUrls {
    @Override
    public String getMainApiUrl() {
        return "http://203.0.113.10:8014/devlop/api2/";
    }

    @Override
    public String getSecondaryApiUrl() {
        return "http://203.0.113.10:8016/devlop/api2/";
    }

    @Override
    public String getTertiaryApiUrl() {
        return "http://203.0.113.10:8013/devlop/api2/";
    }

    @Override
    public String getRootUrl() {
        return "http://203.0.113.10:8017/";
    }
}
