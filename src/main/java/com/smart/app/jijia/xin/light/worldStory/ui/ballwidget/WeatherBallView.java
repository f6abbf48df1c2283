/*
 * Floating ball that shows an icon for the current weather. The weather is fetched at construction
 * and again each time the ball becomes visible to the user. A fetch happens only while no usable
 * data is held and no request is pending. Clicks on the icon view go to the listener.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.databinding.FloatBallWeatherViewBinding;
import com.smart.system.commonlib.Callback;
import com.smart.system.weather.WeatherIconUtils;
import com.smart.system.weather.WeatherSdk;
import com.smart.system.weather.bean.WeatherBean;

public class WeatherBallView extends BaseBallView implements View.OnClickListener {
    @Nullable
    private WeatherBean weather;
    private FloatBallWeatherViewBinding binding;
    private boolean loadingWeather = false;


    public WeatherBallView(@NonNull Context context, BallBean ballBean) {
        super(context,ballBean);
        binding = FloatBallWeatherViewBinding.inflate(LayoutInflater.from(context), this);
        binding.iconView.setOnClickListener(this);
        loadWeather();
    }

    private void loadWeather() {
        // Fetches only when there is no current weather, e.g. an earlier result lacked current
        // data; loadingWeather prevents overlapping requests.
        if ((this.weather == null || this.weather.getCurrent() == null) && !loadingWeather) {
            loadingWeather = true;
            WeatherSdk.getCurrentWeather(new Callback<WeatherBean>() {
                @Override
                public void call(WeatherBean weather) {
                    loadingWeather = false;
                    // The stored result controls later fetches: a result without current data
                    // leads to another fetch the next time the ball becomes visible.
                    WeatherBallView.this.weather = weather;
                    DebugLogUtil.e(tag, "getCurrentWeatherData %s", weather);
                    binding.imageView.setImageResource(WeatherIconUtils.getIconRes(weather));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.iconView && this.ballViewListener != null ) {
            this.ballViewListener.onBallClick();
        }
    }

    @Override
    public void setBtnCloseVisible(boolean visible){
        binding.iconView.setVisibility(visible?VISIBLE:GONE);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Hiding does nothing; showing retries the fetch if data is still missing.
        if (visible) {
            loadWeather();
        }
    }

}
