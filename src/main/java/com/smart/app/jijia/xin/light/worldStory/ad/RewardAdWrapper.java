/*
 * Shows a rewarded video ad through JJAdManager and reduces the SDK's many listener events to the
 * two outcomes of RewardCallback. A loading dialog is created before the request and dismissed
 * when the ad shows, fails or grants its reward. The caller's callback sits in a one-slot array.
 * Every outcome event checks that slot and then clears it, so whichever of onRewardedArrived,
 * onError or onClosed arrives first decides the result and later ones are ignored. The remaining
 * events only log, plus toasts in debug builds.
 */
package com.smart.app.jijia.xin.light.worldStory.ad;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.LoadingDialog;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.system.advertisement.JJAdManager;
import com.smart.system.advertisement.RewardBundleModel;

public class RewardAdWrapper {
    /**
     * 启动一个激励视频广告
     * @param context {@link Context}， show广告
     * @param posId String, 广告位编号
     * @param extraInfo   String, 扩展信息
     * @param scene   String, 广告场景
     * @param callback {@link RewardCallback}
     */
    public static void showRewardAd(final String tag, final Context context, String scene, final String posId, @Nullable String extraInfo,
                                     final String rewardParam,
                                     final RewardCallback callback) {
        DebugLogUtil.e("RewardAdWrapper", "showRewardAd -> showAd adId[%s], extraInfo[%s]", posId, extraInfo);
        // The anonymous listener can only capture effectively final locals, so the callback is
        // held in a one-element array whose slot the listener can set to null once an outcome has
        // been delivered.
        final RewardCallback[] temCallback = {callback};

        // Created before the request so the listener methods below can close over it; onShowed,
        // onError and onRewardedArrived dismiss it.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context);
        JJAdManager.getInstance().showRewardAd(context, scene, posId, extraInfo, rewardParam, new JJAdManager.LoadRewardListener() {
            @Override
            public void onClicked() {
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "debug 激励视频 onClicked", Toast.LENGTH_SHORT).show();
                }

                DebugLogUtil.d("RewardAdWrapper", "showRewardAd -> onClicked");
            }

            @Override
            public void onClosed() {
                DebugLogUtil.d("RewardAdWrapper",  "showRewardAd -> onClosed");
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "debug 激励视频 onClosed", Toast.LENGTH_SHORT).show();
                }

                // A close that still finds the callback in the slot means no reward was delivered
                // first, so the caller gets a failure with the fixed text rewardFail; after
                // onRewardedArrived the slot is already null and the close changes nothing.
                if (temCallback[0] != null) {
                    temCallback[0].onRewardFailed("rewardFail");
                    temCallback[0] = null;
                }
            }

            @Override
            public void onDownloadFinished(String s, String s1) {
                DebugLogUtil.d("RewardAdWrapper", "showRewardAd -> onDownloadFinished s:" + s + ", s1:" + s1);
            }

            @Override
            public void onDownloadStarted(String s) {
                DebugLogUtil.d("RewardAdWrapper", "showRewardAd -> onDownloadStarted");
            }

            @Override
            public void onError(String msg) {
                DebugLogUtil.d("RewardAdWrapper", "showRewardAd -> onError = " + msg);
                // Unlike the other toasts this one is not limited to debug builds, so the user
                // always learns that the video could not load.
                Toast.makeText(MyApplication.getContext(), "视频广告加载失败", Toast.LENGTH_SHORT).show();

                ActivityUtils.dismissDialog(dialog);

                // Passes the SDK's message through as errMsg and clears the slot, so a later
                // onClosed cannot report a second failure.
                if (temCallback[0] != null) {
                    temCallback[0].onRewardFailed(msg);
                    temCallback[0] = null;
                }
            }

            @Override
            public void onInstalled(String s, String s1) {
                DebugLogUtil.d("RewardAdWrapper", "showRewardAd -> onInstalled s:" + s + ", s1:" + s1);
            }

            @Override
            public void onLoaded() {
                DebugLogUtil.d("RewardAdWrapper", "showRewardAd -> onLoaded");
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "debug 激励视频 onLoaded", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedArrived(boolean verify, String ecpm, RewardBundleModel model) {
                // A null model is replaced with an empty one so the log, the debug toast's
                // getTransId call and the caller all receive a non-null model.
                if (model == null) {
                    model = new RewardBundleModel();
                }
                DebugLogUtil.e("RewardAdWrapper",  "showRewardAd -> onRewarded isRewardValid[%s]. ecpm[%s]  %s", verify, ecpm, model);
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "debug 激励视频 onRewarded ecpm:" + ecpm +", 交易ID:" + model.getTransId(), Toast.LENGTH_LONG).show();
                }
                ActivityUtils.dismissDialog(dialog);

                // Delivers verify and ecpm unchanged, leaving it to the caller to act on verify;
                // clearing the slot turns the later onClosed into a no-op.
                if (temCallback[0] != null) {
                    temCallback[0].onRewarded(verify, ecpm, model);
                    temCallback[0] = null;
                }
            }

            @Override
            public void onShowed(String ecpm) {
                DebugLogUtil.e("RewardAdWrapper",  "showRewardAd -> onShowed ecpm:%s", ecpm);
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "debug 激励视频 onShowed", Toast.LENGTH_SHORT).show();
                }
                ActivityUtils.dismissDialog(dialog);
            }

            @Override
            public void onVideoComplete() {
                DebugLogUtil.d("RewardAdWrapper",  "showRewardAd -> onVideoComplete");
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "debug 激励视频 onVideoComplete", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * For each showRewardAd call, at most one of these two methods is invoked, and only once.
     */
    public interface RewardCallback {
        /**
         * Receives the verify flag, the ecpm string and the model from onRewardedArrived, which is
         * never null.
         */
        void onRewarded(boolean verify, String ecpm, RewardBundleModel model);
        /**
         * Receives either the SDK's error message or the fixed text rewardFail when the ad is
         * closed before any reward.
         */
        void onRewardFailed(String errMsg);
    }
}
