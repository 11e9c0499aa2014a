/*
 * Supplies the same ports and paths as DomainUrls but addresses the server by IP instead of host
 * name; UrlConfig picks it when type is 3.
 */
package com.valdador.ep.config;

public class IpUrls implements ServerUrls {
    @Override
    public String getMainApiUrl() {
        return "http://203.0.113.20:8018/api2/";
    }

    @Override
    public String getSecondaryApiUrl() {
        return "http://203.0.113.20:8019/api2/";
    }

	@Override
	public String getTertiaryApiUrl() {
		return "http://203.0.113.20:8017/api2/";
	}
	
    @Override	
    public String getRootUrl() {
        return "http://203.0.113.20/";
    }
}
