/*
 * Loads and places ads shown with dialogs. Static helpers preload and show interstitial ads behind
 * a feature switch and an audit-mode check, while an instance attaches one native feed ad into a
 * given container. Every ad lifecycle step is reported through EventReporter under the caller's
 * scene. When an interstitial loads, the code sets the jump-other-page flag on info-stream ad
 * positions: either the one id passed in or every id in mainPosIds, depending on the scene. An
 * instance's release() detaches and destroys the attached feed ad, and it stops any feed ad that
 * arrives afterwards from being attached.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.advertisement.AdBaseData;
import com.smart.system.advertisement.AdBaseView;
import com.smart.system.advertisement.AdPosition;
import com.smart.system.advertisement.JJAdManager;
import com.smart.system.commonlib.Callback;
import com.smart.system.infostream.InfoStreamManager;
import com.smart.system.infostream.SmartInfoStream;
import com.smart.system.infostream.common.data.DataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog 广告UI 管理
 *
 */
public class DialogAdHelper {

    /** 主页面信息流的广告位ID */
    private static List<String> mainPosIds = new ArrayList<>();
    /**
     * Parent the loaded feed ad is added to; it is made visible only when an ad is attached.
     */
    private final FrameLayout container;
    /**
     * Set by release() and checked when a feed ad arrives, so a result that comes in late is not
     * attached.
     */
    private boolean released;
    /**
     * Feed ad currently attached to container, kept so that release() can destroy it.
     */
    private AdBaseView adView;

    /**
     * Becomes true once a feed ad is attached; nothing shown here sets it back.
     */
    private boolean adShown;

    public DialogAdHelper(FrameLayout container) {
        this.container = container;
    }

    /**
     * Counts down by one per second on the main handler. For time 3 the callback is posted with 2
     * after one second, 1 after two and 0 after three, and the final countdown(0) call then posts
     * 0 directly. A time of 0 or less posts 0 at once, without delay.
     */
    public static void countdown(int time, Callback<Integer> callback) {
        Handler handler = MyApplication.getMainHandler();
        if (time > 0) {
            handler.postDelayed(new Callback<Integer>() {
                @Override
                public void call(Integer arg) {
                    // Each tick posts the next value, then schedules the following tick by
                    // recursing with time - 1.
                    handler.post(callback.setArg(time - 1));
                    countdown(time - 1, callback);
                }
            }, 1000);

        } else {
            handler.post(callback.setArg(0));
        }
    }

    /**
     * Detaches the view from its parent before destroying it. Null is ignored, so release() works
     * before any ad has loaded.
     */
    private void destroyAdView(AdBaseView adView){
        if(adView != null) {
            CommonUtils.removeFromParent(adView);
            adView.onDestroy();
        }
    }

    /**
     * 插屏广告
     *
     * @param scene 场景
     * @param adId 广告位ID
     */
    public static void showInterstitial(Activity activity, String scene, String adId) {
        // Passes a null jumpPosId; it is only read when an ad for one of the newslist scenes
        // loads.
        showInterstitialWithJump(activity, scene, adId, null);
    }

    /**
     * 插屏广告
     *
     * @param scene 场景
     * @param adId 广告位ID
     * @param jumpPosId 信息流的广告位ID
     */
    public static void showInterstitialWithJump(Activity activity, String scene, String adId, @Nullable String jumpPosId) {
        // Global switch: with interstitials turned off, nothing is requested or reported.
        if (!MarketConstants.INTERSTITIAL_AD) {
            return;
        }

        DebugLogUtil.d("DialogAdHelper", "getInterstitialAd adId:" + adId);
        // Audit mode, an empty ad id or a finished activity also end the call silently, before the
        // loadAd event is reported.
        if (SmartInfoStream.isAppMarketAuditMode() || TextUtils.isEmpty(adId) || CommonUtils.isActivityDead(activity)) {
            return;
        }

        EventReporter.reportInterstitialAd(scene, "loadAd");

        // The listener only logs and reports each event under the scene; none of its callbacks
        // touch this class's instance state.
        JJAdManager.getInstance().getInterstitialAd(activity, "dialog_interstitial_ad",
                adId, new JJAdManager.AdEventListener() {
            @Override
            public void onADDismissed() {
                DebugLogUtil.d("DialogAdHelper", "getInterstitialAd onADDismissed:" + adId);
                EventReporter.reportInterstitialAd(scene, "onADDismissed");
            }

            @Override
            public void onADExposure(String s) {
                DebugLogUtil.d("DialogAdHelper", "getInterstitialAd onADExposure:" + adId);
                EventReporter.reportInterstitialAd(scene, "onADExposure");
            }

            @Override
            public void onAdClick() {
                DebugLogUtil.d("DialogAdHelper", "getInterstitialAd onAdClick:" + adId);
                EventReporter.reportInterstitialAd(scene, "onAdClick");
            }

            @Override
            public void onAdClose() {
                DebugLogUtil.d("DialogAdHelper", "getInterstitialAd onAdClose:" + adId);
                EventReporter.reportInterstitialAd(scene, "onAdClose");
            }

            @Override
            public void onAdLoaded(AdBaseView adBaseView) {
                DebugLogUtil.d("DialogAdHelper", "getInterstitialAd onAdLoaded:" + adId);
                EventReporter.reportInterstitialAd(scene, "onAdLoaded");

                // For the four newslist count and time scenes, only the passed jumpPosId is
                // flagged. Every other scene flags each id in mainPosIds, which does nothing if
                // the list is empty.
                if ("newslist_news_count".equals(scene) || "newslist_news_time".equals(scene)
                        || "newslist_shortvideo_count".equals(scene) || "newslist_shortvideo_time".equals(scene)) {

                    DebugLogUtil.d("DialogAdHelper", "setIsJumpOtherPage " + jumpPosId);
                    InfoStreamManager.getInstance().setIsJumpOtherPage(jumpPosId, true);

                } else {
                    DebugLogUtil.d("DialogAdHelper", "setIsJumpOtherPage sMainActivityPosId:" + mainPosIds);
                    for (String posId : mainPosIds) {
                        InfoStreamManager.getInstance().setIsJumpOtherPage(posId, true);
                    }
                }
            }

            @Override
            public void onError() {
                DebugLogUtil.d("DialogAdHelper", "getInterstitialAd onError:" + adId);
                EventReporter.reportInterstitialAd(scene, "onError");
            }
        });
    }

    /**
     * 插屏预加载广告
     *
     * @param scene 场景
     * @param adId 广告位ID
     */
    public static void preLoadInterstitial(Activity activity, String scene, String adId) {
        preLoadInterstitialAd(activity, scene, adId, null);
    }

    /**
     * 插屏预加载广告
     *
     * @param scene 场景
     * @param adId 广告位ID
     */
    public static void preLoadInterstitialAd(Activity activity, String scene, String adId, @Nullable Callback<Boolean> callback) {
        // Every early exit still answers the callback with false, so callers get a result even
        // when nothing is requested.
        if (!MarketConstants.INTERSTITIAL_AD) {
            Callback.call(callback, false);
            return;
        }

        if (SmartInfoStream.isAppMarketAuditMode() || TextUtils.isEmpty(adId) || CommonUtils.isActivityDead(activity)) {
            Callback.call(callback, false);
            return;
        }

        EventReporter.reportAdPreRequest(scene, "pre_load", adId, "interstitialAd");
        // The callback is answered before the success or failure event is reported. The requested
        // width is the screen width in pixels converted to dp.
        JJAdManager.getInstance().preLoadInterstitalAdView(activity, "pos_id",
                adId, new JJAdManager.PreLoadAdEventListener() {
            @Override
            public void preLoadedAd(boolean isSuccess) {
                DebugLogUtil.d("DialogAdHelper", "preLoadInterstitialAd adId:" + adId + ", success:" + isSuccess);
                Callback.call(callback, isSuccess);
                EventReporter.reportAdPreRequest(scene, isSuccess ? "pre_load_success" : "pre_load_failure", adId, "interstitialAd");

                DebugLogUtil.log("插屏广告" + adId + ", " + scene + "，预加载" + (isSuccess ? "成功" : "失败"));
            }
        }, new AdPosition.Builder()
                        .setWidth(DensityUtils.px2dp(activity, DataCache.getScreenWidth(activity)))
                        .build());
    }

    /**
     * Marks the instance as released first, so a feed ad still loading is not attached, then
     * destroys any ad already attached.
     */
    public void release() {
        this.released = true;
        destroyAdView(adView);
    }

    /**
     * Only audit mode stops this request; the INTERSTITIAL_AD switch does not apply. One ad is
     * requested, widthDp2px wide with height 0, and the activity is checked only when the result
     * arrives.
     */
    public void loadFeedAd(@NonNull final Activity activity, final String scene, final String adId, int widthDp2px) {
        if (SmartInfoStream.isAppMarketAuditMode()) {
            return;
        }

        DebugLogUtil.d("DialogAdHelper", "getFeedAd [从广告SDK获取feed]<START> " + " reqAdWidth:" + widthDp2px + ", adId:" + adId);
        EventReporter.reportFeedAd(scene, "loadAd", null);
        JJAdManager.getInstance().getFeedAdView(activity, "dialog_feed_ad", adId, 1, false,
                new JJAdManager.ADNativeUnifiedListener() {
                    // The single-list callback is left empty; results are handled in the two-list
                    // overload below.
                    @Override
                    public void loadAdSuccess(List<AdBaseView> list) {
                    }

                    @Override
                    public void loadAdSuccess(List<AdBaseData> list, List<AdBaseView> adViews) {
                        DebugLogUtil.d("DialogAdHelper", "getFeedAd [从广告SDK获取feed]<END>  adViews:" + adViews);

                        // The first view is attached only if the activity is alive, the helper is
                        // not released and a view exists. Otherwise success stays false and the
                        // view is not added.
                        boolean success = false;
                        AdBaseView adView = CommonUtils.getListItem(adViews, 0);
                        if (!CommonUtils.isActivityDead(activity) && !released && adView != null) {
                            success = true;

                            adView.setShowedOnScreen(true);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            // The container is shown only here, so it keeps its earlier visibility
                            // when no ad arrives.
                            container.setVisibility(View.VISIBLE);
                            container.addView(adView, lp);
                            DialogAdHelper.this.adView = adView;
                            adShown = true;
                        }
                        // The outcome is reported in every case; for example, a view that arrived
                        // after release() reports success_0.
                        EventReporter.reportFeedAd(scene, "loadAdComplete", resolveLoadStatus(adView, success));
                    }

                    @Override
                    public void removeView(AdBaseView view) {
                        destroyAdView(view);
                    }
                }, new AdPosition.Builder().setWidth(widthDp2px).setHeight(0).build());
    }

    public final boolean isAdShown() {
        return adShown;
    }

    /**
     * Maps a load result to a status: no view gives failure, a view that was not attached gives
     * success_0, and an attached view gives success.
     */
    public static String resolveLoadStatus(AdBaseView adView, boolean success) {
        if (adView == null) {
            return "failure";
        } else if (!success) {
            return "success_0";
        } else {
            return "success";
        }
    }
}
