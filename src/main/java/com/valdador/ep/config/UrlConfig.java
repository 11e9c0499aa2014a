/*
 * Resolves base URLs from a server set chosen by the constant type. Each call builds a fresh
 * ServerUrls for that type and reads one URL from it, so editing type switches every caller at
 * once.
 */
package com.valdador.ep.config;

public class UrlConfig {
	//server set: 0-develop,1-staging,2-domain,3-ip
	static final int type = 2;
    //0-主服务器,1-附属服务器,2-附属服务器
    public static String getApiUrl(int t) {
        ServerUrls urls = null;
        // With type fixed at 2 this always yields DomainUrls; the default branch is reached only
        // if type is edited to a value outside 0 to 3.
        switch (type) {
            case 0:
                urls = new DevelopUrls();
                break;
            case 1:
                urls = new StagingUrls();
                break;
            case 2:
                urls = new DomainUrls();
                break;
            case 3:
                urls = new IpUrls();
                break;
            default:
                throw new IllegalArgumentException("the current type of config is out of range");
        }
        String url = null;
		// For example getApiUrl(2) returns the tertiary URL of the selected set; any t outside 0
		// to 2 throws.
		switch (t){
			case 0:
				url = urls.getMainApiUrl();
				break;
			case 1:
				url = urls.getSecondaryApiUrl();
				break;
			case 2:
				url = urls.getTertiaryApiUrl();
				break;
			default:
				throw new IllegalArgumentException("the input type of config is out of range");
        }
        return url;
    }

    /**
     * Repeats the selection from getApiUrl, so both switches must be kept in step when a set is
     * added.
     */
    public static String getRootUrl() {
        ServerUrls urls = null;
        switch (type) {
            case 0:
                urls = new DevelopUrls();
                break;
            case 1:
                urls = new StagingUrls();
                break;
            case 2:
                urls = new DomainUrls();
                break;
            case 3:
                urls = new IpUrls();
                break;
            default:
                throw new IllegalArgumentException("the current type of config is out of range");
        }
        return urls.getRootUrl();
    }
}
