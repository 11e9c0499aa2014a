/*
 * Reads single fields from the server's JSON envelope. Each method parses the string anew and
 * catches every exception, logging it and returning a default: false, false, an empty string or
 * null. Callers never see a parse error and cannot tell it apart from a real false or missing
 * value.
 */
package com.valdador.ep.http;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONObject;

class ResponseParser {

    private static final Logger logger = LoggerFactory.getLogger(ResponseParser.class);

    static boolean isSuccess(String json) {
        boolean success = false;
        try {
            if (json != null) {
                JSONObject response = new JSONObject(json);
                // getInt also accepts a numeric string, so a State of "0" counts as success.
                int status = response.getInt("State");
                if (status == 0) {
                    success = true;
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
        return success;
    }

    static boolean isExpired(String json) {
        boolean expired = false;
        try {
            if (json != null) {
                JSONObject response = new JSONObject(json);
                // A missing or non-boolean Expired throws and leaves expired false.
                expired = response.getBoolean("Expired");
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
        return expired;
    }

    static String getErrorMessage(String json) {
        String error = "";
        try {
            // Only a null argument gets this fixed message; a parse failure or missing
            // ErrorMessage returns the empty string.
            if (json == null) {
                error = "返回数据为空";
            } else {
                JSONObject response = new JSONObject(json);
                error = response.getString("ErrorMessage");
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
        return error;
    }

    static JSONObject getValue(String json) {
        JSONObject value = null;
        try {
            if (json != null) {
                JSONObject response = new JSONObject(json);
                // isNull covers both a missing key and an explicit JSON null; a Value that is not
                // an object throws and yields null.
                if (!response.isNull("Value")) {
                    value = response.getJSONObject("Value");
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
        return value;
    }
}
