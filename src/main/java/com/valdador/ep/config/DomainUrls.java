/*
 * Supplies one server set addressed by host name; the three API URLs all end in api2/ and differ
 * only by port, while the root URL has no port.
 */
package com.valdador.ep.config;

public class DomainUrls implements ServerUrls {
    @Override
    public String getMainApiUrl() {
        return "http://www.api-server.example:8018/api2/";
    }

    @Override
    public String getSecondaryApiUrl() {
        return "http://www.api-server.example:8019/api2/";
    }

	@Override
	public String getTertiaryApiUrl() {
		return "http://www.api-server.example:8017/api2/";
	}
	
    @Override	
    public String getRootUrl() {
        return "http://www.api-server.example/";
    }
}
