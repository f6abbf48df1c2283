// Replacement for the maker's commonlib (activation upload transport), written for this project.
package com.smart.system.commonlib.network;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to the reward server, whose base URL is the system property reward.base.url
 * (default the app's own host).
 */
public class ApiClient {
    public static final String UPLOAD_PATH = "/api/reward/active/upload.do";
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static final Service service = new Service();

    public static String baseUrl() {
        return System.getProperty("reward.base.url", "https://nav.service.example");
    }

    public static class Service {

        /** The activation upload: POST of the body to the upload path, with the headers and query. */
        public Call post(Map<String, String> headers, RequestBody body, Map<String, String> query) {
            HttpUrl.Builder url = HttpUrl.get(baseUrl() + UPLOAD_PATH).newBuilder();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder request = new Request.Builder().url(url.build()).post(body);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
            return CLIENT.newCall(request.build());
        }
    }
}
