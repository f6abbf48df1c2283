/*
 * Replacement (maker SDK, not served): the icon for a weather: sun, rain, or cloud for the rest
 * and for no data.
 */
package com.smart.system.weather;

import androidx.annotation.DrawableRes;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.system.weather.bean.WeatherBean;

public class WeatherIconUtils {
    @DrawableRes
    public static int getIconRes(WeatherBean weather) {
        String text = weather == null || weather.getCurrent() == null ? "" : weather.getCurrent().weather;
        if (text.contains("雨")) {
            return R.drawable.sdk_weather_rain;
        }
        return text.contains("晴") ? R.drawable.sdk_weather_sunny : R.drawable.sdk_weather_cloudy;
    }
}
