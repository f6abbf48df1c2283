package com.smart.app.jijia.xin.light.worldStory.network.reward;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.network.ApiRequest;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.NetException;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.AppInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the reward API requests: the common app and device parameters go into the query, and the
 * login token and the device time into the headers (the server checks the time, code 1003).
 */
public abstract class CommonParamRequest<T> extends ApiRequest<T> {
    protected List<NameValuePair> params = new ArrayList<>();
    protected long timestamp = System.currentTimeMillis();

    protected CommonParamRequest() {
        Context context = MyApplication.getContext();
        params.add(new BasicNameValuePair("pkg", context.getPackageName()));
        params.add(new BasicNameValuePair("vc", String.valueOf(AppInfoUtils.getVersionCode(context))));
        params.add(new BasicNameValuePair("ch", MyApplication.getChannel()));
        params.add(new BasicNameValuePair("brand", Build.BRAND));
        params.add(new BasicNameValuePair("model", Build.MODEL));
        params.add(new BasicNameValuePair("os", String.valueOf(Build.VERSION.SDK_INT)));
    }

    /**
     * The reward server's address, set by the system property "reward.base.url" (the start command
     * and the tests point it at the local replacement); the app's own host by default.
     */
    @NonNull
    public static String getBaseUrl() {
        return System.getProperty("reward.base.url", "https://nav.service.example");
    }

    /**
     * Adds a query parameter; a null value is left out.
     */
    protected void addParam(String name, @Nullable Object value) {
        if (value != null) {
            params.add(new BasicNameValuePair(name, String.valueOf(value)));
        }
    }

    @Nullable
    @Override
    protected List<NameValuePair> getQueryParams() {
        return params;
    }

    /**
     * The token is sent only while logged in: a null header value would fail the request locally.
     */
    @Nullable
    @Override
    protected List<NameValuePair> getHeaders() {
        List<NameValuePair> headers = new ArrayList<>();
        String token = DataModel.getLoginModel().getToken();
        if (token != null) {
            headers.add(new BasicNameValuePair("Authorization", token));
        }
        headers.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
        return headers;
    }

    /**
     * Parses the body into the given type; a body that is not valid JSON is NetException 5.
     */
    protected static <R> R parseJson(@NonNull HttpClient.HttpResponse response, Type type) throws NetException {
        try {
            return CommonUtils.fromJsonType(response.body, type);
        } catch (Exception e) {
            throw new NetException(5);
        }
    }
}
