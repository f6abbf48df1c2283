/*
 * Replacement (maker SDK, not served): a city's current weather, as the weather endpoint of the
 * reward-server replacement gives it.
 */
package com.smart.system.weather.bean;

import androidx.annotation.Nullable;

public class WeatherBean {
    private final String city;
    private final Current current;

    public static class Current {
        public final int temperature;
        public final String weather;

        public Current(int temperature, String weather) {
            this.temperature = temperature;
            this.weather = weather;
        }
    }

    public WeatherBean(String city, @Nullable Current current) {
        this.city = city;
        this.current = current;
    }

    public String getCity() {
        return city;
    }

    @Nullable
    public Current getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "WeatherBean{city='" + city + "', current="
                + (current == null ? "null" : current.weather + " " + current.temperature + "°") + "}";
    }
}
