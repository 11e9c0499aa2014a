/*
 * Wraps one shared OkHttp client for JSON GET, POST and PUT calls and multipart file uploads.
 * Async methods enqueue the call and pass the result to JsonResponseCallback, which posts it back
 * through a Handler made on the calling thread. Sync methods block and return the raw Response,
 * which the caller must close. Requests share the client's 30-second connect timeout, except
 * uploads, which use a copy with 60 seconds.
 */
package com.valdador.ep.http;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private OkHttpClient client = null;
    /**
     * Created lazily by getInstance under the class lock, so all callers share one client and its
     * connection pool.
     */
    private static HttpClient instance = null;

    private HttpClient() {
        if (client == null)
            client = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS).build();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    public void getAsync(String url, final JsonCallback callback) {
        Request request = new Request.Builder().url(url).build();
        // new Handler() binds to the calling thread's Looper, so async methods must be called from
        // a thread that has one, and the callback then runs on that thread.
        client.newCall(request).enqueue(new JsonResponseCallback(new Handler(), callback));
    }

    public Response getSync(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request).execute();
    }

    public void postAsync(String url, String json, final JsonCallback callback) {
        // The json string is sent as a UTF-8 application/json body.
        RequestBody body = RequestBody.create(MediaTypes.jsonMediaType, json);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new JsonResponseCallback(new Handler(), callback));
    }

    public Response postSync(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaTypes.jsonMediaType, json);
        Request request = new Request.Builder().url(url).post(body).build();
        return client.newCall(request).execute();
    }

    public void putAsync(String url, String json, final JsonCallback callback) {
        RequestBody body = RequestBody.create(MediaTypes.jsonMediaType, json);
        Request request = new Request.Builder().url(url).put(body).build();
        client.newCall(request).enqueue(new JsonResponseCallback(new Handler(), callback));
    }

    public Response putSync(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaTypes.jsonMediaType, json);
        Request request = new Request.Builder().url(url).put(body).build();
        return client.newCall(request).execute();
    }

    // paths of files that do not exist are skipped
    public Response uploadFiles(String url, ArrayList<String> filePaths) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // An empty or all-missing list leaves the builder with no parts, which OkHttp's multipart
        // builder rejects when built.
        for (int i = 0; i < filePaths.size(); i++) {
            File f = new File(filePaths.get(i));
            if (f.exists()) {
                RequestBody body = RequestBody.create(MediaTypes.imageMediaType, f);
                builder.addFormDataPart("file", f.getName(), body);
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // newBuilder shares the singleton's pool and dispatcher but raises the connect timeout to
        // 60 seconds for this call only.
        return client.newBuilder().connectTimeout(60000, TimeUnit.MILLISECONDS).build().newCall(request).execute();
    }
}
