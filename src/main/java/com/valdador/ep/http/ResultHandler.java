/*
 * Receives ResponseDispatcher's outcome: value, error message or expired login.
 */
package com.valdador.ep.http;

import org.json.JSONObject;

public interface ResultHandler {
    void onSuccess(JSONObject value);

    void onFailure(String error);

    void onExpired();
}
