/*
 * Replacement (maker SDK, not served): the SDKs' requests to the content server, which is the
 * reward-server replacement. A GET whose answer is the {code, message, data} envelope; the base URL
 * is the app's setting, the Java system property reward.base.url, read as the app's
 * CommonParamRequest.getBaseUrl reads it.
 */
package com.smart.system.infostream.common.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentApi {
    private static final String TAG = "ContentApi";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Listener {
        /**
         * Runs on the main thread with the envelope's data, or null when the request failed.
         */
        void onResult(@Nullable Object data);
    }

    public static String baseUrl() {
        return System.getProperty("reward.base.url", "https://nav.service.example");
    }

    /**
     * The path starts with "/" and carries its own query.
     */
    public static void get(String path, Listener listener) {
        EXECUTOR.execute(() -> {
            Object data = null;
            try {
                data = request(baseUrl() + path);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "GET " + path + " failed: " + e);
            }
            Object result = data;
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
        });
    }

    private static Object request(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject envelope = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (envelope.optInt("code", -1) != 0) {
                throw new IOException("code " + envelope.opt("code") + ": " + envelope.optString("message"));
            }
            return envelope.opt("data");
        } finally {
            connection.disconnect();
        }
    }
}
