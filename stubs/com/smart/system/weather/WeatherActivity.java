/*
 * Replacement (maker SDK, not served): the weather page: the city, the current weather and its
 * icon.
 */
package com.smart.system.weather;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.system.commonlib.Callback;
import com.smart.system.weather.bean.WeatherBean;

public class WeatherActivity extends Activity {
    private ImageView iconView;
    private TextView cityView;
    private TextView weatherView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        cityView = new TextView(this);
        cityView.setTextSize(20);
        cityView.setTextColor(0xFF333333);
        cityView.setText("天气");
        root.addView(cityView);
        iconView = new ImageView(this);
        root.addView(iconView);
        weatherView = new TextView(this);
        weatherView.setTextSize(28);
        weatherView.setTextColor(0xFF333333);
        weatherView.setText("加载中…");
        root.addView(weatherView);
        setContentView(root);

        WeatherSdk.getCurrentWeather(new Callback<WeatherBean>() {
            @Override
            public void call(WeatherBean weather) {
                iconView.setImageResource(WeatherIconUtils.getIconRes(weather));
                if (weather == null || weather.getCurrent() == null) {
                    weatherView.setText("天气加载失败");
                    return;
                }
                cityView.setText(weather.getCity());
                weatherView.setText(weather.getCurrent().weather + "  " + weather.getCurrent().temperature + "°");
            }
        });
    }
}
