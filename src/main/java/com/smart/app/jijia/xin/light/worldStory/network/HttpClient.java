/*
 * Wraps one shared OkHttpClient for synchronous GET and POST calls made on the caller's thread.
 * Both methods set a User-Agent plus any caller headers, run the call, record the server's Date
 * header through TimeUtil on 2xx responses, and return the body as a UTF-8 string in an
 * HttpResponse. Failures come out only as NetException: 2 for a socket timeout, 1 for any other
 * exception during the call, and 4 with the status code for a non-2xx response. A shared Gson
 * instance is exposed as well.
 */
package com.smart.app.jijia.xin.light.worldStory.network;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.app.jijia.xin.light.worldStory.utils.UserAgentUtils;

import java.lang.reflect.Modifier;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

import org.apache.http.NameValuePair;

public class HttpClient {
    /**
     * Passing these modifiers replaces Gson's default exclusion of transient and static fields, so
     * final fields are also skipped when serializing and deserializing.
     */
    public static final Gson GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
    private OkHttpClient client;
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built client to other
     * threads.
     */
    private static volatile HttpClient instance;


    private HttpClient() {
        initClient();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // This second null check, made under the lock, stops two threads that both saw
                // null from each building a client.
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sets 30-second limits on connecting, reading and writing; a timeout shows up as
     * SocketTimeoutException and becomes NetException(2).
     */
    private void initClient() {
        // 构建 OKHttpClient，使用系统默认的证书与主机名校验
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS);

        client = builder.build();
    }

    public HttpResponse get(String url, List<NameValuePair> headers) throws NetException {
        HttpResponse httpRsp = new HttpResponse();
        Response response = null;
        try {
            DebugLogUtil.d("RequestApi", "url->" + url);
            Request.Builder builder = new Request.Builder().url(url);

            // 设置 http -> header -> User-Agent
            String userAgent = UserAgentUtils.getUserAgent(MyApplication.getContext());
            // header() replaces any existing value, but the caller headers below use addHeader,
            // which appends, so a caller-supplied User-Agent would be sent as a second value
            // rather than replacing this one.
            builder.header("User-Agent", userAgent);
            DebugLogUtil.d("RequestApi", "header->User-Agent:" + userAgent);

            // 设置 http -> header -> user's
            if (headers != null) {
                for (NameValuePair header : headers) {
                    builder.addHeader(header.getName(), header.getValue());
                    DebugLogUtil.d("RequestApi", "header->" + header.getName() + ":" + header.getValue());
                }
            }

            Request request = builder.build();
            response = client.newCall(request).execute();
            // isSuccessful covers only 2xx codes; for any other status the code is kept and
            // success stays false.
            if (response.isSuccessful()) {
                Headers rspHeaders = response.headers();
                String dateStr = rspHeaders.get("Date");
                if (dateStr != null) {
                    // Only successful responses update the server date.
                    TimeUtil.setServerDate(HttpDate.parse(dateStr));
                }
                DebugLogUtil.d("RequestApi", "response->headers:" + rspHeaders.toString());
                httpRsp.success = true;
                httpRsp.code = response.code();
                // The body is read inside the try, so a failure while reading it is reported as
                // NetException(1), just like a failed call.
                httpRsp.body = new String(response.body().bytes(), StandardCharsets.UTF_8);
                DebugLogUtil.d("RequestApi", "response->url: " + url + ", code:" + httpRsp.code + ", " + httpRsp.body);
            } else {
                httpRsp.code = response.code();
                DebugLogUtil.d("RequestApi", "response->url:" + url + ", code:" + httpRsp.code);
            }
        } catch (Exception err) {
            DebugLogUtil.d("RequestApi", "exception->url:" + url + ", " + err);
            if (err instanceof SocketTimeoutException) {
                throw new NetException(2);
            }
            throw new NetException(1);
        } finally {
            // Closes the response on every path; response is still null if execute threw.
            CommonUtils.closeQuietly(response);
        }

        // This throw sits outside the try, so the catch above cannot turn a status error into
        // NetException(1); a 500, for example, reaches callers as errorCode 4 with httpStatusCode
        // 500.
        if (!httpRsp.success) {
            throw new NetException(4, httpRsp.code);
        }

        return httpRsp;
    }


    @NonNull
    public HttpResponse post(String url, List<NameValuePair> headers, String body) throws NetException {
        HttpResponse httpRsp = new HttpResponse();
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body != null ? body : ""));

            DebugLogUtil.d("RequestApi", "url->" + url);

            // 设置 http -> header -> User-Agent
            String userAgent = UserAgentUtils.getUserAgent(MyApplication.getContext());
            builder.header("User-Agent", userAgent);
            DebugLogUtil.d("RequestApi", "header->User-Agent:" + userAgent);

            // 设置 http -> header -> user's
            if (headers != null) {
                for (NameValuePair header : headers) {
                    builder.addHeader(header.getName(), header.getValue());
                    DebugLogUtil.d("RequestApi", "header->" + header.getName() + ":" + header.getValue());
                }
            }

            DebugLogUtil.d("RequestApi", "body->" + body);
            Request request = builder.build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Headers rspHeaders = response.headers();
                String dateStr = rspHeaders.get("Date");
                if (dateStr != null) {
                    TimeUtil.setServerDate(HttpDate.parse(dateStr));
                }
                DebugLogUtil.d("RequestApi", "response->headers:" + rspHeaders.toString());
                String rsp = new String(response.body().bytes(), StandardCharsets.UTF_8);
                httpRsp.success = true;
                httpRsp.code = response.code();
                httpRsp.body = rsp;
                DebugLogUtil.d("RequestApi", "response->url:" + url + ", code:" + httpRsp.code + ", " + rsp);
            } else {
                httpRsp.code = response.code();
                DebugLogUtil.d("RequestApi", "response->url:" + url + ", code:" + httpRsp.code);
            }
        } catch (Exception err) {
            DebugLogUtil.d("RequestApi", "exception->url:" + url + ", " + err);
            if (err instanceof SocketTimeoutException) {
                throw new NetException(2);
            }
            throw new NetException(1);
        } finally {
            CommonUtils.closeQuietly(response);
        }

        if (!httpRsp.success) {
            throw new NetException(4, httpRsp.code);
        }

        return httpRsp;
    }

    /**
     * get and post throw on every non-2xx result, so any instance they return has success true, a
     * 2xx code and a non-null body.
     */
    public static class HttpResponse {
        public int code;
        public boolean success = false;
        public String body;
    }
}
