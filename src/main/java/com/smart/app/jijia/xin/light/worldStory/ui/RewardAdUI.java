/*
 * Drives the coin-reward dialogs and the reward-video claim behind them. A dialog offers extra
 * coins through a reward video only when coins is positive, audit mode is off and today's
 * reward-video count is under the configured maximum; otherwise its button just leads to an
 * interstitial ad. Claiming shows the video with a signed extraInfo JSON, posts the income to the
 * server after the reward callback, queues a coin animation on success and increases the per-day
 * count. That count is a date-keyed pair cached in a static field and persisted in LocalStore; it
 * is read lazily and restarts when the date changes.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.ad.RewardAdWrapper;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.Pair;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.CoinCouponDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.CoinRewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.JsonUtils;
import com.smart.system.commonlib.util.SignUtils;
import com.smart.system.infostream.SmartInfoStream;

import java.util.Locale;

/**
 * 激励视频广告UI
 *
 */
public class RewardAdUI {

    /**
     * Date string paired with that day's reward-video count; null until first read from
     * LocalStore, and null again after resetDayRewardAdCount.
     */
    private static Pair<String, Integer> dayRewardAdCount;

    /**
     * 累加当天的激励视频广告次数
     */
    public static void addDayRewardAdCount() {
        // With a cached pair for the same day at 3, the count becomes 4. On a new day it restarts
        // at 1. It is saved to LocalStore on every call, so the stored count is read first.
        getDayRewardAdCount();
        String curDateString = DateUtils.getCurDateString();
        // With no stored pair at all, today's count starts at 1.
        if (dayRewardAdCount == null) {
            dayRewardAdCount = new Pair<>(curDateString, 1);
        } else {
            // 日期变化时重新计数
            int count = curDateString.equals(dayRewardAdCount.key) ? dayRewardAdCount.value + 1 : 1;
            dayRewardAdCount.setKey(curDateString).setValue(count);
        }
        DebugLogUtil.d("RewardAdUI", "addCurDayRewardAdCount " + dayRewardAdCount + ", curDateString:" + curDateString);
        // Saved on each increment, so the count survives a restart under the same key
        // getDayRewardAdCount reads.
        LocalStore.putObject("cur_day_reward_ad_count", dayRewardAdCount);
    }

    /**
     * Clears only the in-memory copy; the next read reloads the stored pair, so the persisted
     * count is kept.
     */
    public static void resetDayRewardAdCount() {
        dayRewardAdCount = null;
    }

    /**
     * Returns today's count. For example, a stored pair for an earlier date gives 0 without being
     * rewritten; only addDayRewardAdCount restarts it.
     */
    private static int getDayRewardAdCount() {
        String curDateString = DateUtils.getCurDateString();
        if (dayRewardAdCount == null) {
            // The Gson TypeToken carries the generic Pair type, so the stored value can be rebuilt
            // as Pair<String, Integer>.
            dayRewardAdCount = (Pair<String, Integer>) LocalStore.getObject("cur_day_reward_ad_count", new TypeToken<Pair<String, Integer>>() {
            }.getType());
        }
        DebugLogUtil.d("RewardAdUI", "getCurDayRewardAdCount " + dayRewardAdCount + ", curDateString:" + curDateString);

        return (dayRewardAdCount != null && curDateString.equals(dayRewardAdCount.key)) ? dayRewardAdCount.value : 0;
    }

    /**
     * videoAdType must be non-null because it is unboxed into the int field. The signature covers
     * the four values joined as text in a fixed order; for example, type 2, id A1, timestamp 1000
     * and token t sign the string 2A11000t.
     */
    public static String buildExtraInfo(String ownAdId, Integer videoAdType, long timestamp) {
        RewardAdUI.ExtraInfo extraInfo = new RewardAdUI.ExtraInfo();
        extraInfo.videoAdType = videoAdType;
        extraInfo.timestamp = timestamp;
        extraInfo.ownAdId = ownAdId;
        extraInfo.signature = SignUtils.sign(videoAdType + ownAdId + timestamp + DataModel.getLoginModel().getToken());
        return JsonUtils.toJson(extraInfo);
    }

    public static String getRewardVideoAdId() {
        TaskInfo.Config config = DataModel.getTaskModel().getConfig();
        // Falls back to the built-in id when there is no config or its rewardVideoAd is empty.
        if (config != null && !TextUtils.isEmpty(config.rewardVideoAd)) {
            return config.rewardVideoAd;
        }
        return "J821";
    }

    /**
     * Null means no cap is configured.
     */
    @Nullable
    private static Integer getRewardAdMaximum() {
        TaskInfo.Config config = DataModel.getTaskModel().getConfig();
        if (config != null) {
            return config.rewardAdMaximum;
        }
        return null;
    }

    public static boolean isRewardAdMaximum() {
        Integer rewardAdMaximum = getRewardAdMaximum();
        int rewardAdCount = getDayRewardAdCount();
        // With no cap the limit is never reached; with a cap of 5, a count of 5 or more reports
        // true.
        boolean reached = rewardAdMaximum != null && (rewardAdCount >= rewardAdMaximum);

        DebugLogUtil.d("RewardAdUI", "isRewardAdMaximum " + reached + ", maximum:" + rewardAdMaximum + ", rewardAdCount:" + rewardAdCount);
        return reached;
    }

    public static void queueCoinsAnimation(Class<?>[] targetActivities, int coins) {
        // The tag combines the coin count with the current time in milliseconds, so two animations
        // queued for the same amount get different tags unless they are queued in the same
        // millisecond.
        String tag = String.format(Locale.getDefault(), "playCoinsAnimation_%d_%d",
                coins, System.currentTimeMillis());
        // The task is given the target activity classes, and finishAndContinue is called from the
        // animation's callback, so the task ends only when the animation reports it is done.
        UiTaskManager.getInstance().addTask(new PendingTask<Activity>(tag, false, true, targetActivities) {
            @Override
            protected void call(@NonNull Activity activity) {
                showCoinsAnimation(activity, coins, new Callback<Void>() {
                    @Override
                    public void call(Void result) {
                        finishAndContinue();
                    }
                });
            }
        });
    }

    public static void showCoinsAnimation(Activity activity, int coins, @Nullable Callback<Void> callback) {
        // Only MainActivity supplies the wallet rectangle as the coins' destination; other
        // activities pass null.
        Rect targetRect = null;
        if (activity instanceof MainActivity) {
            targetRect = ((MainActivity) activity).getWalletRect();
        }
        // 显示金币动画
        RewardAnimHelper.getInstance().showCoinsAnim(activity,
                "看视频金币奖励", coins, targetRect, callback);
    }

    /**
     * 显示激活视频广告弹窗
     *
     * @param scene 场景
     * @param incomeType 收益接口参数 adType
     * @param videoAdType 收益接口参数 videoAdType
     * @param position 广告位置
     * @param coins 显示的金币
     * @param rewardPosId 跳转的广告位ID
     */
    public static void showRewardAdDialog(final Activity activity, final String scene,
                                          final String posId, final int incomeType, final Integer videoAdType,
                                          final int position,
                                          int bigCoins, int coupon, int coins, String rewardPosId) {
        // 打开该弹窗就预加载插屏
        DialogAdHelper.preLoadInterstitial(activity, rewardPosId, posId);

        // 是否需要激活视频
        final boolean hasAd = coins > 0
                && !SmartInfoStream.isAppMarketAuditMode()
                && !isRewardAdMaximum();

        // 如果有coupon, 显示红包弹窗
        if (coupon > 0) {
            // rewardPosId serves as the scene and posId as the ad id, both for the preload above
            // and for every interstitial shown here. hasAd is fixed when the dialog opens, so the
            // button text and the get() branch agree even if the daily cap is reached in the
            // meantime.
            CoinCouponDialog.showCoinCouponDialog(activity, rewardPosId, scene, bigCoins, coupon,
                    hasAd ? "看视频广告再领" + coins + "金币" : "开心收下", new CoinCouponDialog.CoinCouponCallback() {
                        @Override
                        public void get() {
                            // get() claims the reward video only when the offer was shown;
                            // otherwise it shows the interstitial, as close() always does.
                            if (hasAd) {
                                claimRewardCoins(activity, incomeType, videoAdType, position, coins);
                            } else {
                                // 跳转插屏广告
                                DialogAdHelper.showInterstitial(activity, rewardPosId, posId);
                            }
                        }

                        @Override
                        public void close() {
                            DialogAdHelper.showInterstitial(activity, rewardPosId, posId);
                        }
                    });
        } else {
            // Without a coupon, the same flow runs through the default coin reward dialog.
            CoinRewardDialog.showDefaultCoinRewardDialog(activity, rewardPosId, scene, bigCoins,
                    hasAd ? "看视频广告再领" + coins + "金币" : "开心收下", new CoinRewardDialog.CoinRewardCallback() {
                        @Override
                        public void get() {
                            if (hasAd) {
                                claimRewardCoins(activity, incomeType, videoAdType, position, coins);
                            } else {
                                // 跳转插屏广告
                                DialogAdHelper.showInterstitial(activity, rewardPosId, posId);
                            }
                        }
                        @Override
                        public void close() {
                            DialogAdHelper.showInterstitial(activity, rewardPosId, posId);
                        }
                    });
        }
    }

    /**
     * 显示激活视频广告弹窗
     *
     * @param scene 场景
     * @param incomeType 收益接口参数 adType
     * @param videoAdType 收益接口参数 videoAdType
     * @param position 广告位置
     * @param bigCoins 大的金币数，中间
     * @param coins 显示的金币
     * @param tagIcon 弹窗显示的icon
     * @param rewardPosId 跳转的广告位ID
     */
    public static void showRewardAdDialogWithIcon(final Activity activity, final String scene,
                                                  final String posId, final int incomeType, final Integer videoAdType,
                                                  final int position,
                                                  int bigCoins, int coins, @DrawableRes int tagIcon, String rewardPosId) {
        // 打开该弹窗就预加载插屏
        DialogAdHelper.preLoadInterstitial(activity, rewardPosId, posId);

        // 是否需要激活视频
        final boolean hasAd = coins > 0
                && !SmartInfoStream.isAppMarketAuditMode()
                && !isRewardAdMaximum();

        // Same flow as showRewardAdDialog without the coupon branch, with tagIcon shown on the
        // dialog.
        CoinRewardDialog.showCoinRewardDialog(activity, rewardPosId, scene, bigCoins,
                hasAd ? "看视频广告再领" + coins + "金币" : "开心收下", tagIcon, new CoinRewardDialog.CoinRewardCallback() {
                    @Override
                    public void get() {
                        if (hasAd) {
                            claimRewardCoins(activity, incomeType, videoAdType, position, coins);
                        } else {
                            // 跳转插屏广告
                            DialogAdHelper.showInterstitial(activity, rewardPosId, posId);
                        }
                    }

                    @Override
                    public void close() {
                        DialogAdHelper.showInterstitial(activity, rewardPosId, posId);
                    }
                });
    }

    public static void claimRewardCoins(Activity activity, int incomeType, Integer videoAdType,
                                        int position, int coins) {
        // The reward-video id comes from config. The signed extraInfo uses the current time from
        // TimeUtil together with the login token, which is also passed to the ad wrapper.
        final String adId = getRewardVideoAdId();
        String token = DataModel.getLoginModel().getToken();
        String extraInfo = RewardAdUI.buildExtraInfo(adId, videoAdType, TimeUtil.currentTimeMillis());
        DebugLogUtil.e("RewardAdUI", "showRewardAd extraInfo:%s", extraInfo);
        RewardAdWrapper.showRewardAd("", activity, "", adId, extraInfo, token,
                new RewardAdWrapper.RewardCallback() {
                    @Override
                    public void onRewardFailed(String msg) {

                    }

                    @Override
                    public void onRewarded(boolean verify, String errorMsg, RewardBundleModel bundle) {
                        EventReporter.reportRewardArrived(adId, verify, incomeType, videoAdType, errorMsg, bundle);
                        ApiClient.postIncome(incomeType, coins, null, videoAdType, null, errorMsg, bundle.getTransId(), new ResultCallback<JsonResult2<IncomeInfo>>() {
                            @Override
                            protected void onError(ResultCode error) {
                                // A device time error gets its own message asking the user to
                                // check the system time; every other error shows a generic
                                // failure.
                                Toast.makeText(MyApplication.getContext(), error == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                                EventReporter.reportGetCoin(position, 0, error, 0);
                                DebugLogUtil.logFormat("领取[更多金币][%d][失败%d]", position, error.code);
                            }

                            @Override
                            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> result) {
                                IncomeInfo data = result.data;
                                // Success needs both code 0 and data. The reported increment is
                                // the server's incrementCoins, defaulting to 0, while the
                                // animation shows the requested coins.
                                if (result.code == 0 && data != null) {
                                    DataModel.getUserModel().updateIncome(data);
                                    int incrementCoins = CommonUtils.getIntOrDefault(data.incrementCoins, 0);
                                    DebugLogUtil.logFormat("领取[更多金币][%d][成功][%d]", position, incrementCoins);
                                    EventReporter.reportGetCoin(position, 1, ErrorCodes.nullError, incrementCoins);

                                    // The animation is queued for the claiming activity's class.
                                    RewardAdUI.queueCoinsAnimation(new Class[]{activity.getClass()}, coins);

                                } else {
                                    EventReporter.reportGetCoin(position, 0, ErrorCodes.unknownError, 0);
                                    DebugLogUtil.logFormat("领取[更多金币][%d][失败%d]", position, result.code);
                                }
                            }
                        });

                        // The daily count rises as soon as the request is sent, not when it
                        // succeeds, so failed claims still count toward the cap.
                        RewardAdUI.addDayRewardAdCount();
                    }
                });
    }

    @Keep
    public static class ExtraInfo {
        @Expose
        @SerializedName("videoAdType")
        int videoAdType;// 视频的类型

        @Expose
        @SerializedName("ownAdId")
        String ownAdId; // 广告位id

        @Expose
        @SerializedName("timestamp")
        long timestamp;   // 时间戳

        @Expose
        @SerializedName("signature")
        // 签名(videoAdType + ownAdId + timestamp + token)
        String signature;

        /**
         * Plain text form, separate from the JSON that buildExtraInfo produces.
         */
        @Override
        public String toString() {
            return "ExtraInfo{" +
                    "videoAdType=" + videoAdType +
                    ", ownAdId='" + ownAdId + '\'' +
                    ", timestamp=" + timestamp +
                    ", signature='" + signature + '\'' +
                    '}';
        }
    }
}
