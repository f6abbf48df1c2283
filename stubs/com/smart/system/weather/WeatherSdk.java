/*
 * Replacement (maker SDK, not served): the current weather from the reward-server replacement's
 * weather endpoint, and the weather page (WeatherActivity).
 */
package com.smart.system.weather;

import android.app.Activity;
import android.content.Intent;

import com.smart.system.commonlib.Callback;
import com.smart.system.infostream.common.network.ContentApi;
import com.smart.system.weather.bean.WeatherBean;

import org.json.JSONObject;

public class WeatherSdk {
    /**
     * Answers on the main thread, with null when the weather could not be loaded.
     */
    public static void getCurrentWeather(Callback<WeatherBean> callback) {
        ContentApi.get("/api/reward/weather/now.do", data -> {
            WeatherBean weather = null;
            if (data instanceof JSONObject) {
                JSONObject json = (JSONObject) data;
                weather = new WeatherBean(json.optString("city"),
                        new WeatherBean.Current(json.optInt("temperature"), json.optString("weather")));
            }
            callback.call(weather);
        });
    }

    /**
     * The caller's name ("from") is for the maker's statistics, which this replacement does not
     * keep.
     */
    public static void startActivity(Activity activity, String from) {
        activity.startActivity(new Intent(activity, WeatherActivity.class));
    }
}
