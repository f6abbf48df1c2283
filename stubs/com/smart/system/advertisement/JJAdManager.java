/*
 * Stand-in (ad SDK, not rebuilt): no ad content and no network. Each request answers on the main
 * thread with the events that the app's flows wait for: a preload succeeds; a splash or an
 * interstitial is loaded, shown and dismissed; a feed ad is an empty view; a reward video is
 * loaded, shown, played to the end, rewarded and then closed.
 */
package com.smart.system.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JJAdManager {
    private static final JJAdManager INSTANCE = new JJAdManager();

    public interface PreLoadAdEventListener {
        void preLoadedAd(boolean success);
    }

    public interface AdEventListener {
        void onADDismissed();

        void onADExposure(String ecpm);

        void onAdClick();

        void onAdClose();

        void onAdLoaded(AdBaseView adView);

        void onError();
    }

    public interface ADNativeUnifiedListener {
        void loadAdSuccess(List<AdBaseView> adViews);

        void loadAdSuccess(List<AdBaseData> adData, List<AdBaseView> adViews);

        void removeView(AdBaseView adView);
    }

    public interface LoadRewardListener {
        void onClicked();

        void onClosed();

        void onDownloadFinished(String packageName, String appName);

        void onDownloadStarted(String appName);

        void onError(String message);

        void onInstalled(String packageName, String appName);

        void onLoaded();

        void onRewardedArrived(boolean verify, String ecpm, RewardBundleModel model);

        void onShowed(String ecpm);

        void onVideoComplete();
    }

    public interface LoadSplashListener {
        Intent getSplashCloseIntent();

        void onADDismissed();

        void onADExposure();

        void onAdClick();

        void onAdClose();

        void onAdLoaded();

        void onAdSkip();

        void onError(String code, String message);

        void onGlobalTimeout();

        void onTTAdClick();

        void onTimeout();
    }

    public static JJAdManager getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable events) {
        new Handler(Looper.getMainLooper()).post(events);
    }

    /**
     * No ad runs in a scene, so the scenes' lifecycle has nothing to pass on.
     */
    public void onResume(List<String> sceneIds) {
    }

    public void onPause(List<String> sceneIds) {
    }

    public void onDestroy(List<String> sceneIds) {
    }

    public void preLoadFeedAd(Context context, String tag, String adId, int count, PreLoadAdEventListener listener,
                              AdPosition position) {
        post(() -> listener.preLoadedAd(true));
    }

    public void preLoadInterstitalAdView(Activity activity, String tag, String adId, PreLoadAdEventListener listener,
                                         AdPosition position) {
        post(() -> listener.preLoadedAd(true));
    }

    public void getInterstitialAd(Activity activity, String tag, String adId, AdEventListener listener) {
        post(() -> {
            listener.onAdLoaded(new AdBaseView(activity));
            listener.onADExposure("0");
            listener.onAdClose();
            listener.onADDismissed();
        });
    }

    public void getFeedAdView(Activity activity, String tag, String adId, int count, boolean autoPlay,
                              ADNativeUnifiedListener listener, AdPosition position) {
        post(() -> {
            List<AdBaseData> data = new ArrayList<>();
            List<AdBaseView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                data.add(new AdBaseData());
                views.add(new AdBaseView(activity));
            }
            listener.loadAdSuccess(data, views);
        });
    }

    /**
     * The reward carries a fresh transaction id and the caller's extra info.
     */
    public void showRewardAd(Context context, String scene, String posId, String extraInfo, String rewardParam,
                             LoadRewardListener listener) {
        RewardBundleModel model = new RewardBundleModel(UUID.randomUUID().toString(), extraInfo);
        post(() -> {
            listener.onLoaded();
            listener.onShowed("0");
            listener.onVideoComplete();
            listener.onRewardedArrived(true, "0", model);
            listener.onClosed();
        });
    }

    public void showSplashAd(Activity activity, String scene, ViewGroup container, String adId,
                             LoadSplashListener listener, boolean fullScreen) {
        post(() -> {
            listener.onAdLoaded();
            listener.onADExposure();
            listener.onADDismissed();
        });
    }
}
