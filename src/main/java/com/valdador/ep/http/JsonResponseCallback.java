/*
 * Turns an OkHttp response into JsonCallback calls, posted through a Handler so they run on that
 * Handler's thread. A successful HTTP reply is parsed as an envelope with State, Expired, Value
 * and ErrorMessage fields. Error codes are -1 for a network failure, 1 for an expired login and 0
 * for everything else.
 */
package com.valdador.ep.http;

import android.os.Handler;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseCallback implements Callback {
    private static final Logger logger = LoggerFactory.getLogger(JsonResponseCallback.class);
    private Handler handler;
    private JsonCallback callback;

    public JsonResponseCallback(Handler handler, JsonCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        logger.error("onFailure e= " + e);
        // Connection failures and timeouts land here and report code -1.
        notifyError("获取数据失败,请检查网络后重试", -1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status skips parsing and reports code 0 without reading the body.
        if (!response.isSuccessful()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("获取数据失败,请检查网络后重试", 0);
                }
            });
            response.body().close();
        } else {
            // string() reads the whole body into memory on OkHttp's worker thread before anything
            // is posted.
            String jsonStr = response.body().string();
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Expired is checked in both branches, so an expired login wins even when State is
                // 0; for example State 0 with Expired true reports code 1, not success.
                if (json.getInt("State") == 0) {
                    if (json.getBoolean("Expired")) {
                        notifyError("登录已过期,请重试登录", 1);
                    } else {
                        // A missing or null Value is delivered as onSuccess(null), so callbacks
                        // must accept a null argument.
                        if (json.isNull("Value"))
                            notifySuccess(null);
                        else
                            notifySuccess(json.getJSONObject("Value"));
                    }
                } else {
                    if (json.getBoolean("Expired")) {
                        notifyError("登录已过期,请重试登录", 1);
                    } else {
                        notifyError(json.getString("ErrorMessage"), 0);
                    }
                }
            } catch (JSONException e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                notifyError("获取数据失败,请检查网络后重试", 0);
            } finally {
                response.body().close();
            }
        }
    }

    private void notifySuccess(final JSONObject json) {
        // With a null handler the result is dropped without notice.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(json);
                }
            });
        }
    }

    private void notifyError(final String error, final int code) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error, code);
                }
            });
        }
    }
}
