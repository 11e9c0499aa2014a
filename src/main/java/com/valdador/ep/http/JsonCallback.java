/*
 * Receives an async request's outcome on the Handler's thread.
 */
package com.valdador.ep.http;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject value);

    void onError(String error, int code);
}
