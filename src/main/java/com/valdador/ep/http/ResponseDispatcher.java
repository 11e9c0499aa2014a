/*
 * Routes an already fetched response string to a ResultHandler on the caller's thread, using
 * ResponseParser to read the envelope.
 */
package com.valdador.ep.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseDispatcher {

    public static void dispatch(String json, ResultHandler handler) {
        if (json == null || TextUtils.isEmpty(json)) {
            handler.onFailure("响应数据为空");
        } else {
            // Unlike JsonResponseCallback, Expired is consulted only when State is not 0.
            // Unparseable text ends in onFailure with an empty message.
            if (ResponseParser.isSuccess(json)) {
                JSONObject value = ResponseParser.getValue(json);
                handler.onSuccess(value);
            } else {
                boolean expired = ResponseParser.isExpired(json);
                if (expired) {
                    handler.onExpired();
                } else {
                    String error = ResponseParser.getErrorMessage(json);
                    handler.onFailure(error);
                }
            }
        }
    }
}
