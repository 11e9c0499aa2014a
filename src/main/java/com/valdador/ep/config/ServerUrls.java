/*
 * Lists the four base URLs every server set must supply.
 */
package com.valdador.ep.config;

public interface ServerUrls {
    String getMainApiUrl();

    String getSecondaryApiUrl();

    String getTertiaryApiUrl();

    String getRootUrl();
}
