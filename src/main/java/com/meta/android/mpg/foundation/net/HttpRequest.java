/*
 * Runs each post on a shared thread pool. send URL-encodes the non-null parameters as a form body,
 * posts it to the configured server URL plus path and reads the whole reply. Gson maps the reply
 * onto type, and deliver passes either that object or the exception's text to the callback on the
 * main thread.
 */
package com.meta.android.mpg.foundation.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.meta.android.mpg.common.config.SdkConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form parameters to the platform's server on a background thread and hands the JSON answer,
 * mapped onto type, to the callback on the main looper. A null callback sends and forgets.
 */
public final class HttpRequest {

    /**
     * The cached pool creates threads as posts arrive and reuses idle ones, so concurrent posts
     * don't wait behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <T> void post(final String path, final Map<String, String> params, final Class<T> type,
                                final RequestCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                String error = null;
                try {
                    // Any failure lands here: network errors, a non-200 status or bad JSON. A
                    // reply of JSON null gives data null with no error, so onSuccess can receive
                    // null.
                    data = new Gson().fromJson(send(path, params), type);
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                // With no callback the reply is still read and parsed, then dropped.
                if (callback != null) {
                    deliver(callback, data, error);
                }
            }
        });
    }

    private static <T> void deliver(final RequestCallback<T> callback, final T data, final String error) {
        // A Handler on the main looper runs the callback on the UI thread after the message
        // currently being handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // error alone chooses the branch, so a null data without an error still goes to
                // onSuccess.
                if (error == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }

    private static String send(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are left out of the body, so {a=1, b=null} sends just a=1.
            if (param.getValue() == null) {
                continue;
            }
            // The separator goes before every pair except the first one written, so skipped nulls
            // leave no stray ampersands.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.getInstance().getServerUrl() + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // Enabling output makes HttpURLConnection send the request as a POST with this body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 is a failure, even another 2xx such as 204.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(path + ": HTTP " + connection.getResponseCode());
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token. An empty body throws here, and post reports that as an error.
            return in.useDelimiter("\\A").next();
        }
    }
}
