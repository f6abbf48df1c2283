/*
 * Shows a splash ad over the caller's container by adding a full-screen layout on top, with a
 * spinning icon and a percentage text while JJAdManager renders the ad into an inner view group.
 * Every listener event is logged and sent to EventTracker under splash_ad with the scene and the
 * event name. Six events end the splash: dismissed, close, skip, error, global timeout and
 * timeout. Each of these removes the views and animators and then calls the SplashCallback. The
 * callback field is cleared after its first use, so onFinished runs at most once per showAd, and
 * dismiss() removes the views without calling it.
 */
package com.smart.app.jijia.xin.light.worldStory.ad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.system.advertisement.JJAdManager;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;
import com.smart.system.commonlib.ViewHelper;

public class SplashAdWrapper {
    /**
     * Root of the inflated overlay; null before showAd and after removeViews.
     */
    private ViewGroup adView;
    /**
     * Parent the overlay was added to, kept so removeViews can detach adView from it.
     */
    private ViewGroup container;

    /**
     * Set by showAd and cleared by notifyCallback after one use.
     */
    private SplashCallback callback;

    private TextView progressText;
    private ImageView loadingIcon;

    /**
     * Both animators are kept so that cancelAnimators can stop them; the rotation repeats forever
     * and would otherwise keep running.
     */
    private Animator rotateAnimator;
    private Animator progressAnimator;

    /**
     * Cancels and forgets each animator, so a second call, or a call before startAnimations, does
     * nothing.
     */
    private void cancelAnimators() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Nulling the field after the call means a second ending event, such as onAdSkip followed by
     * onADDismissed, skips the callback instead of finishing the splash twice.
     */
    private void notifyCallback(String scene) {
        if (callback != null) {
            callback.onFinished(scene);
            callback = null;
        }
    }

    /**
     * Each field is nulled after use, so a repeat call from a second ending event finds nothing
     * left to do.
     */
    private void removeViews() {
        // The animators are cancelled first so the progress listener stops writing into
        // progressText once the overlay is gone.
        cancelAnimators();

        if (container != null) {
            // This runs before adView is nulled below, because the removal needs that reference.
            container.removeView(adView);
            container = null;
        }

        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
    }

    private void startAnimations() {
        // One full turn of 360 degrees every 1000 ms, repeated without end and at constant speed
        // because of the linear interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        rotateAnimator = animator;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction rises linearly from 0 to 1 over 6000 ms; at 3000 ms it is 0.5 and
                // the text reads 50%. After 6000 ms the text stays at 100% because this animator
                // does not repeat.
                float value = animation.getAnimatedFraction();
                progressText.setText("正在获取精彩内容 " + (int) (100 * value) + "%");
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(6000);
        valueAnimator.start();
        progressAnimator = valueAnimator;
    }

    public interface SplashCallback {
        /**
         * 结束开屏广告回调
         */
        void onFinished(String scene);
    }

    /**
     * Removes the overlay without notifying the callback, which stays set.
     */
    public void dismiss() {
        removeViews();
    }

    /**
     * Stores the callback and container first, because the listener's ending events reach them
     * through removeViews and notifyCallback.
     */
    public void showAd(final Activity activity, ViewGroup container, final String scene, final String adId, SplashCallback callback) {
        this.callback = callback;
        this.container = container;

        // Inflated with no root, so the layout params are passed explicitly when the view is added
        // to the container.
        adView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.splash_customize_layout, null, false);
        // The inner view group that the SDK fills with the ad itself.
        ViewGroup adContainer = adView.findViewById(R.id.ad_view_group);
        ViewHelper.addView(container, adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                1000);

        loadingIcon = adView.findViewById(R.id.ic_loading);
        progressText = adView.findViewById(R.id.tv_progress);
        // Started before the ad request so the loading feedback runs until an ending event cancels
        // it.
        startAnimations();

        DebugLogUtil.d("SplashAdWrapper", "showAd:" + scene + ", adId:" + adId);
        {
            DataMap dataMap = DataMap.create();
            dataMap.put("scene", scene);
            dataMap.put("event", "showSplashAd");
            EventTracker.onEvent(activity, "splash_ad", dataMap);
        }

        JJAdManager.getInstance().showSplashAd(activity, scene, adContainer, adId, new JJAdManager.LoadSplashListener() {
            @Override
            public Intent getSplashCloseIntent() {
                return null;
            }

            @Override
            public void onADDismissed() {
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onADDismissed");

                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onADDismissed");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }

                // The views are removed first and the callback called second, so the caller's
                // onFinished runs with the overlay already gone.
                removeViews();
                notifyCallback(scene);
            }

            // Exposure, click, load and TTAdClick events are only tracked; they leave the overlay
            // and the callback untouched.
            @Override
            public void onADExposure() {// 广告曝光
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onADExposure");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onADExposure");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }
            }

            @Override
            public void onAdClick() {// 广告被点击
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onAdClick");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onAdClick");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }
            }

            @Override
            public void onAdClose() {
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onAdClose");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onAdClose");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }

                removeViews();
                notifyCallback(scene);
            }

            @Override
            public void onAdLoaded() {
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onAdLoaded");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onAdLoaded");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }
            }

            @Override
            public void onAdSkip() {// 广告被跳过
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onAdSkip");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onAdSkip");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }
                removeViews();
                notifyCallback(scene);
            }

            @Override
            public void onError(final String code, final String message) {// 广告返回错误通知
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onError:" + message + ", code:" + code);
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onError");
                    // Only the message is tracked; the code appears in the log line but not in the
                    // event data.
                    dataMap.put("err", message);
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }
                removeViews();
                notifyCallback(scene);
            }

            @Override
            public void onGlobalTimeout() {// 全局超时
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onGlobalTimeout");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onGlobalTimeout");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }

                removeViews();
                notifyCallback(scene);
            }

            @Override
            public void onTTAdClick() {
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onTTAdClick");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onTTAdClick");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }
            }

            @Override
            public void onTimeout() {
                DebugLogUtil.d("SplashAdWrapper", "scene:" + scene + ", adId:" + adId + ", onTimeout");
                {
                    DataMap dataMap = DataMap.create();
                    dataMap.put("scene", scene);
                    dataMap.put("event", "onTimeout");
                    EventTracker.onEvent(activity, "splash_ad", dataMap);
                }

                removeViews();
                notifyCallback(scene);
            }
        }, false);
    }
}
