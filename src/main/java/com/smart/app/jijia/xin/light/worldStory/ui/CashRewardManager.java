/*
 * Singleton that turns user info and task info updates into queued reward dialogs, and sends the
 * per-video auto-reward request. loadRewardState runs once. It replays results saved in
 * LocalStore, then registers listeners on DataModel's user and task models. Their handlers check
 * flags, mark each record shown and add a named PendingTask to UiTaskManager. A task shows its
 * dialog when UiTaskManager calls it with an activity, and each dialog callback here calls
 * finishAndContinue so the queue moves on. Priority between dialogs comes from hasTaskFor checks
 * on other task names, not from queue order, and a three-entry record of recent dial rule ids
 * gates the guide dialogs in handleSmartInfoActivityExit.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.AutoReward;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.Pair;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskEnum;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.ManualRewardFailedDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.ManualRewardSuccessDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.AmountDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.CashRewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.RewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.ToDoTaskDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.WechatRewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.task.ThreeMealsTaskPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.system.commonlib.browser.BrowserActivityParams;
import com.smart.system.infostream.SmartInfoStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自动现金奖励流程管理
 */
public class CashRewardManager {

    private static final String TAG = "CashRewardManager";

    /**
     * 本次进程中展示过[上次获得金币]
     */
    private boolean lastDayCoinsShown = false;

    /**
     * Set on the first loadRewardState call, so stored records are replayed and the model
     * listeners are added only once per process. resetState does not clear it.
     */
    private boolean dataLoaded = false;

    /**
     * Created eagerly. Every flag, the auto-reward state and the dial record below live on this
     * one instance for the whole process.
     */
    private static CashRewardManager instance = new CashRewardManager();
    public static CashRewardManager getInstance() {
        return instance;
    }
    private CashRewardManager() {
    }

    /**
     * 本次进程中允许展示[今天你已获得金币]
     */
    private boolean allowCurDayCoins = true;

    /**
     * SystemClock.elapsedRealtime of the last auto-reward request sent, used for the 30 second
     * gap. 0 means no request since start or since resetState, which lets the first request
     * through.
     */
    private long lastRequestTime;
    /**
     * Last known auto-reward state. It is restored from the logged_in_auto_reward key, replaced by
     * each successful response, and read for day, order, unDoneNum and the end codes before the
     * next request.
     */
    @NonNull
    private AutoReward autoReward = new AutoReward();

    /**
     * Shared scratch Date that is reset with setTime just before each format. The formatted string
     * is therefore the current day, not the day this object was created.
     */
    private Date today = new Date();

    /**
     * Queues the [上次获得金币] dialog. fromStore is true when the record comes from LocalStore, and
     * then it only shows if it was tagged with today's date. A record saved on an earlier day is
     * ignored here but stays stored until the next user info overwrites it.
     */
    private void handleLastDayCoins(@Nullable UserInfo.LastDayCoins result, boolean fromStore) {
        if (!MarketConstants.LAST_DAY_COINS_DIALOG) {
            return;
        }
        DebugLogUtil.d(TAG, "handleLastDayCoins result:" + result);
        if (null == result || result.coins <= 0) {
            return;
        }

        // isShown is set further down only when a task is queued. A record skipped because a
        // manual result dialog is waiting stays eligible for the next user info.
        if (result.isShown) {
            return;
        }

        today.setTime(TimeUtil.currentTimeMillis());
        final String curDate = DateUtils.DATE_FORMAT.get().format(today);
        // A stored record must carry today's reqDate. A fresh record from user info is stamped
        // with today and written to last_day_coins before the remaining checks, so after a restart
        // on the same day it can be replayed until call removes it.
        if (fromStore) {
            if (!curDate.equals(result.reqDate)) {
                DebugLogUtil.d(TAG, "handleLastDayCoins 时间不一样 curDate：" + curDate
                        + "， result.reqDate：" + result.reqDate);
                return;
            }
        } else {
            // 给当前日期打上标签
            result.reqDate = curDate;
            LocalStore.putString("last_day_coins", HttpClient.GSON.toJson(result));
        }

        // At most one last-day dialog opens per process. The flag is set in call, when the dialog
        // opens, not when the task is queued.
        if (lastDayCoinsShown) {
            DebugLogUtil.d(TAG, "handleLastDayCoins 本次进程已经显示过");
            return;
        }

        // Yields to a queued manual reward result dialog. Nothing is marked shown, so a later user
        // info update can try again.
        if (UiTaskManager.getInstance().hasTaskFor("manual_reward_result_dialog")) {
            DebugLogUtil.d(TAG, "handleLastDayCoins 优先显示【手动提现结果】dialog");
            return;
        }
        // Marked before queuing, so repeated user info carrying the same object does not queue a
        // second task.
        result.isShown = true;

        PendingTask<MainActivity> task = new PendingTask<MainActivity>("last_day_coins", true, MainActivity.class) {
            @Override
            public void call(@NonNull final MainActivity activity) {
                lastDayCoinsShown = true;

                // Removing the stored copy as the dialog opens means a restart after this point
                // will not replay it.
                LocalStore.remove("last_day_coins");

                // The video button appears only for positive extra coins outside app market audit
                // mode. Otherwise the button reads as a plain OK, and get() only reports.
                final int extraCoins = TaskInfoModel.toCoin(result.getExtraCoins());
                final boolean playVideo = extraCoins > 0 && !SmartInfoStream.isAppMarketAuditMode();
                final int loginType = DataModel.getLoginModel().getLoginMode();
                EventReporter.reportDialLastDayCoins("show", loginType, null);

                // Kept so the anonymous dialog callback can release the queue. Each callback
                // finishes the task before it starts login, a rewarded ad or the interstitial.
                final PendingTask<MainActivity> task = this;
                // 预加载广告
                final String feedAdId = result.feedAdId;
                final String interstitialAdId = result.interstitialAdId;
                // The interstitial loaded here is shown only if the user closes the dialog with
                // close().
                DialogAdHelper.preLoadInterstitial(activity, "dial_last_day_coins", interstitialAdId);
                RewardDialog.show(activity, "dial_last_day_coins", feedAdId,
                        "恭喜上次获得金币", result.text, result.coins, playVideo ? "看视频广告再领" + extraCoins + "金币" : "好的",
                        new RewardDialog.Callback() {
                            @Override
                            public void get() {
                                task.finishAndContinue();
                                if (playVideo) {
                                    RewardAdUI.claimRewardCoins(activity, 13, 12, 23, extraCoins);
                                    EventReporter.reportDialLastDayCoins("hide", loginType, "watch_reward_ad");
                                } else {
                                    EventReporter.reportDialLastDayCoins("hide", loginType, "ok");
                                }
                            }

                            @Override
                            public void onAction() {
                                task.finishAndContinue();
                                WxLoginHelper.wxLogin(activity, "dial_last_day_coins");
                                EventReporter.reportDialLastDayCoins("hide", loginType, "login");
                            }

                            @Override
                            public void close() {
                                task.finishAndContinue();
                                DialogAdHelper.showInterstitial(activity, "dial_last_day_coins", interstitialAdId);
                                EventReporter.reportDialLastDayCoins("hide", loginType, "close");
                            }
                        });
            }
        };
        UiTaskManager.getInstance().addTask(task);
    }

    /**
     * Queues the manual transfer result dialog. Records with no positive time or amount, and
     * records already marked shown, are ignored. reqTaskInfo is true for data coming from task
     * info, which is also saved under manual_reward_result. loadRewardState replays that saved
     * copy with false, so it is not written again.
     */
    private void handleManualRewardResult(@Nullable final TaskInfo.LastTransfer result, boolean reqTaskInfo) {
        if (null == result
                || result.isShown
                || result.time <= 0 || result.amount <= 0) {
            DebugLogUtil.d(TAG, "handleManualRewardResult " + result);
            return;
        }
        // Set before queuing, so the same object arriving again with task info queues only once.
        result.isShown = true;

        if (reqTaskInfo) {
            LocalStore.putString("manual_reward_result", HttpClient.GSON.toJson(result));
        }

        PendingTask<MainActivity> task = new PendingTask<MainActivity>("manual_reward_result_dialog", true, MainActivity.class) {
            @Override
            public void call(@NonNull final MainActivity activity) {
                // Clears the persisted copy as the dialog opens, which ends replay on later
                // launches.
                LocalStore.remove("manual_reward_result");

                // Status 2 selects the success dialog. Any other status, such as the 1 used by
                // showTestManualResult, shows the failure dialog.
                boolean success = 2 == result.status;
                EventReporter.reportManualCashOutDialog(success, result.amount);
                final int extraCoins = TaskInfoModel.toCoin(result.getExtraCoins());
                final boolean playVideo = extraCoins > 0 && !SmartInfoStream.isAppMarketAuditMode();

                if (success) {
                    // Both success callbacks release the queue. Only get(), and only with
                    // playVideo, starts the rewarded ad.
                    final PendingTask<MainActivity> task = this;
                    ManualRewardSuccessDialog.showManualRewardSuccess(activity, "cashout_notification_success", result,
                            playVideo ? "看视频广告再领" + extraCoins + "金币" : "我知道了",
                            new ManualRewardSuccessDialog.Callback() {
                                @Override
                                public void close() {
                                    task.finishAndContinue();
                                }

                                @Override
                                public void get() {
                                    task.finishAndContinue();
                                    // 看视频提现再领 22
                                    if (playVideo) {
                                        RewardAdUI.claimRewardCoins(activity, 13, 22, 22, extraCoins);
                                    }
                                }
                            });
                } else {
                    // 提现失败弹窗
                    final PendingTask<MainActivity> task = this;
                    // Confirm releases the queue and then opens an in-app browser page. Close only
                    // releases the queue.
                    ManualRewardFailedDialog.showManualRewardFailed(activity, "cashout_notification_failed", result, new ManualRewardFailedDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            task.finishAndContinue();
                            BrowserActivityParams params = BrowserActivityParams.create();
                            params.setUrl("https://games.example/static/transfer/booklet.html");
                            BrowserActivity.start(activity, params);
                        }

                        @Override
                        public void close() {
                            task.finishAndContinue();
                        }
                    });
                }
            }
        };
        UiTaskManager.getInstance().addTask(task);
    }

    /**
     * Shows WechatRewardDialog with the user's avatar URL, or null when no user info is loaded,
     * and reports the amount. It then records dial_auto_reward, which breaks any read_news streak.
     * The caller's listener must finish its own task.
     */
    private void showCashGotDialog(final MainActivity activity, int reward, final WechatRewardDialog.WechatRewardCallback listener) {
        String headImgUrl = null;
        final UserInfo userInfo = DataModel.getUserModel().getUserInfo();
        if (userInfo != null) {
            headImgUrl = userInfo.avatarUrl;
        }
        DebugLogUtil.d(TAG, "showCashGotDialogInMainActivity avatarUrl:" + headImgUrl);
        EventReporter.reportCashRewardDialog(reward);
        WechatRewardDialog.showWechatRewardDialog(activity, "cashreward_wx",
                DataModel.getCommonFeedAdId(),
                reward, headImgUrl, listener);

        recordDialRule("dial_auto_reward");
    }

    /**
     * Queues the cash dialog used when the request was sent under WeChat login. The interstitial
     * is loaded when the task runs and is shown after the dialog closes.
     */
    private void showAutoRewardWx(final int reward) {
        PendingTask<MainActivity> task = new PendingTask<MainActivity>("auto_reward_wx", true, true, MainActivity.class) {
            @Override
            public void call(@NonNull MainActivity activity) {
                // 预加载广告
                final String interstitialAdId = DataModel.getCommonInterstitialAdId();
                DialogAdHelper.preLoadInterstitial(activity, "cashreward_wx", interstitialAdId);
                final PendingTask<MainActivity> task = this;
                showCashGotDialog(activity, reward, new WechatRewardDialog.WechatRewardCallback() {
                    @Override
                    public void close() {
                        task.finishAndContinue();

                        DialogAdHelper.showInterstitial(activity, "cashreward_wx", interstitialAdId);
                    }
                });
            }
        };
        UiTaskManager.getInstance().addTask(task);
    }

    /**
     * Queues the visitor variant of the cash dialog. Action -1 starts login and action -2 shows
     * the interstitial. Any other action only releases the queue and reports nothing.
     */
    private void showAutoRewardVisitor() {
        UiTaskManager.getInstance().addTask(new PendingTask<MainActivity>("auto_reward_visitor", true, MainActivity.class) {
            @Override
            public void call(@NonNull MainActivity activity) {
                final PendingTask<MainActivity> task = this;

                EventReporter.reportCashRewardLogDialog("show", null);
                final String interstitialAdId = DataModel.getCommonInterstitialAdId();
                DialogAdHelper.preLoadInterstitial(activity, "cashreward_visitor", interstitialAdId);
                // Recorded as the dialog opens, so the read_news streak restarts from here.
                recordDialRule("dial_auto_reward");
                CashRewardDialog.showCashRewardDialog(activity, "cashreward_visitor", DataModel.getCommonFeedAdId(),
                        new CashRewardDialog.CashRewardCallback() {
                            @Override
                            public void onAction(int action) {
                                task.finishAndContinue();
                                if (action == -1) {  // 登录
                                    EventReporter.reportCashRewardLogDialog("hide", "login");
                                    WxLoginHelper.wxLogin(activity, "auto_reward_not_logged_in");
                                } else if (action == -2) { // nolog
                                    EventReporter.reportCashRewardLogDialog("hide", "nolog");
                                    DialogAdHelper.showInterstitial(activity, "cashreward_visitor", interstitialAdId);
                                }
                            }

                            @Override
                            public void close() {
                                task.finishAndContinue();
                                DialogAdHelper.showInterstitial(activity, "cashreward_visitor", interstitialAdId);

                                EventReporter.reportCashRewardLogDialog("hide", "close");
                            }
                        });
            }
        });
    }

    /**
     * Runs only when MarketConstants.FALSE is set, and only for status 1 with a positive
     * amount. isShown is set before queuing, so repeated user info with the same object queues it
     * once.
     */
    private void handleAutoRewardResult(final UserInfo.AutoRewardResult result) {
        if (!MarketConstants.FALSE) {
            return;
        }
        DebugLogUtil.d(TAG, "handleAutoRewardResult " + result);
        if (null == result || result.status != 1 || result.amount <= 0) {
            return;
        }

        if (result.isShown) {
            return;
        }
        result.isShown = true;

        UiTaskManager.getInstance().addTask(new PendingTask<MainActivity>("auto_reward_result_dialog", true, MainActivity.class) {
            @Override
            public void call(@NonNull final MainActivity activity) {
                DebugLogUtil.d(TAG, "handleAutoRewardResult call: " + getTaskName());
                final PendingTask<MainActivity> task = this;
                // Reuses the shared cash dialog. Closing only releases the queue, with no
                // interstitial.
                showCashGotDialog(activity, result.amount, new WechatRewardDialog.WechatRewardCallback() {
                    @Override
                    public void close() {
                        task.finishAndContinue();
                    }
                });
            }
        });
    }

    /**
     * Queues the today's-coins dialog, and runs only when MarketConstants.FALSE is set.
     * allowCurDayCoins drops to false when the dialog opens, or when a manual result dialog or a
     * last-day dialog is already queued. resetCurDayCoins turns it back on and runs this again
     * with the current user info.
     */
    private void handleCurDayCoins(@Nullable UserInfo.CurDayCoins result) {
        if (!MarketConstants.FALSE) {
            return;
        }
        DebugLogUtil.d(TAG, "handleCurDayCoins result:" + result + ", mAllowShowCurDayCoins:" + allowCurDayCoins);
        if (null == result || result.coins <= 0 || !allowCurDayCoins) {
            return;
        }

        // 下列任务在队列中时，则不弹出[今天你已获得金币]
        if (UiTaskManager.getInstance().hasTaskFor("manual_reward_result_dialog",
                "last_day_coins")) {
            DebugLogUtil.d(TAG, "handleCurDayCoins 优先显示【手动提现结果】、【上次获得金币】dialog");
            // Suppression lasts after those dialogs finish. The dialog stays off until
            // resetCurDayCoins.
            allowCurDayCoins = false;
            return;
        }

        PendingTask<MainActivity> task = new PendingTask<MainActivity>("cur_day_coins", true, MainActivity.class) {
            @Override
            public void call(@NonNull final MainActivity activity) {
                allowCurDayCoins = false;
                final PendingTask<MainActivity> task = this;

                final int extraCoins = TaskInfoModel.toCoin(result.getExtraCoins());
                // Same rule as the last-day dialog: extra coins above zero and not in audit mode
                // offer the rewarded video.
                final boolean playVideo = extraCoins > 0 && !SmartInfoStream.isAppMarketAuditMode();
                final int loginType = DataModel.getLoginModel().getLoginMode();
                EventReporter.reportDialCurDayCoins("show", loginType, null);

                // 预加载广告
                final String feedAdId = result.feedAdId;
                final String interstitialAdId = result.interstitialAdId;
                DialogAdHelper.preLoadInterstitial(activity, "dial_cur_day_coins", interstitialAdId);
                RewardDialog.show(activity, "dial_cur_day_coins", feedAdId,
                        "今天你已获得金币", result.text, result.coins, playVideo ? "看视频广告再领" + extraCoins + "金币" : "好的",
                        new RewardDialog.Callback() {
                            @Override
                            public void get() {
                                task.finishAndContinue();

                                if (playVideo) {
                                    RewardAdUI.claimRewardCoins(activity, 13, 13, 24, extraCoins);
                                    EventReporter.reportDialCurDayCoins("hide", loginType, "watch_reward_ad");
                                } else {
                                    EventReporter.reportDialCurDayCoins("hide", loginType, "ok");
                                }
                            }

                            @Override
                            public void onAction() {
                                task.finishAndContinue();
                                WxLoginHelper.wxLogin(activity, "dial_cur_day_coins");
                                EventReporter.reportDialCurDayCoins("hide", loginType, "login");
                            }

                            @Override
                            public void close() {
                                task.finishAndContinue();
                                DialogAdHelper.showInterstitial(activity, "dial_cur_day_coins", interstitialAdId);

                                EventReporter.reportDialCurDayCoins("hide", loginType, "close");
                            }
                        });
            }
        };
        UiTaskManager.getInstance().addTask(task);
    }

    /**
     * Queues the daily surprise dialog for a positive coin amount unless the task is already End.
     * DailySurpriseCallback sets End on this same object when the dialog is answered, so the same
     * task info object is not queued again.
     */
    private void handleDailySurprise(@Nullable final TaskInfo.Surprise surprise) {
        if (null == surprise || surprise.coin <= 0) {
            return;
        }

        if (surprise.taskState != TaskState.End) {
            PendingTask<MainActivity> task = new DailySurpriseTask(this,
                    "daily_surprise", true, new Class[]{MainActivity.class}, surprise);
            UiTaskManager.getInstance().addTask(task);
        }
    }

    /**
     * Queues the coupon animation once per UserInfo object, using firstCouponIsShown as the flag.
     * newUser is passed by the caller as firstReward > 0, and it picks the new-user wording and
     * the WXLogin report label. The task is built with no activity class, unlike the MainActivity
     * tasks in this class.
     */
    private void handleFirstCashCoupon(UserInfo userInfo, final int firstCoupon, final boolean newUser) {
        DebugLogUtil.d(TAG, "handleFirstCashCouponResult firstCoupon:" + firstCoupon);
        DebugLogUtil.logFormat("提现券补助[%d][%s]", firstCoupon, userInfo.firstCouponIsShown ? "已展示" : "未展示");
        if (firstCoupon <= 0 || userInfo.firstCouponIsShown) {
            DebugLogUtil.d(TAG, "handleFirstCashCouponResult CashCoupon<=0 or firstCouponIsShown");
            return;
        }
        userInfo.firstCouponIsShown = true;

        PendingTask<Activity> task = new PendingTask<Activity>("first_cash_coupon", true) {
            @Override
            protected void call(@NonNull Activity activity) {
                final PendingTask<Activity> task = this;
                String main = newUser ? "新人再送" + firstCoupon + "张提现券" : "送你" + firstCoupon + "张提现券";
                String sub = "满" + userInfo.txThresholdCoupon + "张获得提现机会";
                // Allows three retries of the wallet lookup before animating. The queue is
                // released only when showCouponAnim calls the callback.
                showCashCouponAnim(activity, 3, main, sub, new Callback<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        task.finishAndContinue();
                    }
                });
                // Reported when the animation is started, not when the callback fires.
                EventReporter.reportGetTicket(newUser ? "WXLogin" : "upgrade_no_cashout", 1, ErrorCodes.nullError, firstCoupon);
            }
        };
        UiTaskManager.getInstance().addTask(task);
    }

    /**
     * Plays the coupon animation toward the wallet area. In MainActivity it waits for
     * getWalletRect, retrying every 2000 ms while retryCount is positive. Starting at 3 with a
     * rect that stays null, it schedules retries at 3, 2 and 1, then at 0 it animates with a null
     * rect after about 6 seconds. Other activities animate at once with no rect.
     */
    private void showCashCouponAnim(final Activity activity, final int retryCount, final String main,
                                    final String sub, @NonNull final Callback<Void> runnable) {
        final boolean waitLayoutCompleted = activity instanceof MainActivity;
        final Rect walletRect = waitLayoutCompleted ? ((MainActivity) activity).getWalletRect() : null;
        // A dead activity still calls the callback, so the queued task finishes and later dialogs
        // are not blocked.
        if (CommonUtils.isActivityDead(activity)) {
            runnable.call(null);
            return;
        }

        // 等首页布局完成，这样[赚金币]位置才能找到
        if (waitLayoutCompleted && walletRect == null && retryCount > 0) {
            DebugLogUtil.d(TAG, "showCashCouponAnim 在等MainActivity界面布局完成，找到[赚金币]位置");
            MyApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLogUtil.d(TAG, "showCashCouponAnim retryCount:" + retryCount);
                    showCashCouponAnim(activity, retryCount - 1, main, sub, runnable);
                }
            }, 2000);
        } else {
            DebugLogUtil.d(TAG, "showCashCouponAnim post start:");
            // Posting to the main handler runs the animation after the current message instead of
            // inside it.
            MyApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DebugLogUtil.d(TAG, "showCashCouponAnim post end:");
                    RewardAnimHelper.getInstance().showCouponAnim(activity, main, sub, 4000L, walletRect, runnable);
                }
            });
        }
    }

    /**
     * Queues AmountDialog for a positive firstReward, once per UserInfo object via
     * firstRewardIsShown. Both buttons only release the queue, and the cash report is sent as the
     * dialog opens. The task name's casing must match the one removed in resetState.
     */
    private void handleFirstReward(UserInfo userInfo, final int firstReward) {
        DebugLogUtil.d(TAG, "handleFirstRewardResult firstReward:" + firstReward);
        DebugLogUtil.logFormat("现金补助[%d][%s]", firstReward, userInfo.firstRewardIsShown ? "已展示" : "未展示");
        if (firstReward <= 0 || userInfo.firstRewardIsShown) {
            DebugLogUtil.d(TAG, "handleFirstRewardResult firstReward<=0 or firstRewardIsShown");
            return;
        }
        userInfo.firstRewardIsShown = true;
        PendingTask<Activity> task = new PendingTask<Activity>("first_Reward", true) {
            @Override
            protected void call(@NonNull Activity activity) {
                final PendingTask<Activity> task = this;
                // 新用户激励现金奖励
                EventReporter.reportGetCash("nu_encourage", 1, ErrorCodes.nullError, firstReward);
                AmountDialog.showAmountDialog(activity, firstReward, new AmountDialog.AmountCallback() {
                    @Override
                    public void close() {
                        task.finishAndContinue();
                    }

                    @Override
                    public void get() {
                        task.finishAndContinue();
                    }
                });
            }
        };
        UiTaskManager.getInstance().addTask(task);
    }

    /**
     * Holds up to the three most recent dial rule ids in memory, oldest first.
     * checkDialReadNewsCase reads it to decide whether the guide dialogs may show.
     */
    private ArrayList<String> mDialRule = new ArrayList<>();
    /**
     * Appends only when a guide flag is on, and keeps a sliding window of three. For example, [a,
     * b, c] plus d becomes [b, c, d].
     */
    private void recordDialRule(String ruleId) {
        if (MarketConstants.GUIDE_SIGN_IN || MarketConstants.GUIDE_THREE_MEALS) {
            int size = CommonUtils.sizeOf(mDialRule);
            if (size < 3) {
                mDialRule.add(ruleId);
            } else if (size == 3) {
                mDialRule.remove(0);
                mDialRule.add(ruleId);
            }
        }
    }

    /**
     * Returns true when the window holds three entries and all of them are read_news, that is,
     * three qualifying plays with no recorded dialog in between. For example, [read_news,
     * dial_to_do_task, read_news] gives false, and two entries give false.
     */
    private boolean checkDialReadNewsCase() {
        if (CommonUtils.isEmpty(mDialRule)) {
            return false;
        }

        int size = CommonUtils.sizeOf(mDialRule);
        if (size < 3) {
            return false;
        } else if (size == 3) {
            // i from 1 to 3 reads indexes size-1, size-2 and size-3, which covers the whole
            // window.
            for (int i = 1; i <= 3; i++) {
                if (!"read_news".equals(mDialRule.get(size - i))) {
                    return false;
                }
            }
        }
        return true;
    }


    // 引导[签到]每日最多弹一次
    // 引导[领三餐奖励] 按时间段处理，每个时间段各弹一次
    public void handleSmartInfoActivityExit() {
        DebugLogUtil.d(TAG, "handleSmartInfoActivityExit mDialRule:" + mDialRule);
        if ((MarketConstants.GUIDE_SIGN_IN ||  MarketConstants.GUIDE_THREE_MEALS) && checkDialReadNewsCase()) {
            TaskInfo taskInfo = DataModel.getTaskModel().getTaskInfo();
            // Compared with both stored dial records. The guides write those records with the same
            // DATE_FORMAT, so the strings match on the same day.
            String today = DateUtils.DATE_FORMAT.get().format(TimeUtil.getCurrentDate());
            if (MarketConstants.GUIDE_SIGN_IN) { // 签到引导
                final TaskInfo.SignIn signIn = taskInfo != null ? taskInfo.signIn : null;
                DebugLogUtil.d(TAG, "handleSmartInfoActivityExit signIn:" + signIn);
                if (signIn != null && signIn.taskState == TaskState.DoneUnReward) {
                    // 没有签到，引导其先签到
                    String dialDate = LocalStore.getString("guide_sign_in_dial_record", null);
                    DebugLogUtil.d(TAG, "handleSmartInfoActivityExit 签到引导->上次弹框日期：" + dialDate);
                    if (!today.equals(dialDate)) { // 今日的弹框尚未显示
                        DebugLogUtil.d(TAG, "handleSmartInfoActivityExit 签到引导->今日尚未显示");
                        // If a queued auto-reward dialog blocks the guide, it returns false and
                        // the three-meals check below still runs.
                        if (handleGuideSignIn(signIn.getCurDayCoins())) { // 如果显示了弹框
                            return;
                        }
                    } else {
                        DebugLogUtil.d(TAG, "handleSmartInfoActivityExit 签到引导->今日已显示");
                    }
                }
            }
            if (MarketConstants.GUIDE_THREE_MEALS) { // 领三餐奖励引导
                final TaskInfo.ThreeMeals threeMeals = taskInfo != null ? taskInfo.threeMeals : null;
                DebugLogUtil.d(TAG, "handleSmartInfoActivityExit threeMeals:" + threeMeals);
                if (threeMeals != null && threeMeals.taskState == TaskState.DoneUnReward) {
                    // The current hour is matched against MEAL_HOURS as start-inclusive and
                    // end-exclusive ranges. An hour outside every range leaves index at -1, and
                    // nothing shows.
                    Calendar calendar = Calendar.getInstance();
                    long curTime = TimeUtil.currentTimeMillis();
                    calendar.setTimeInMillis(curTime);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int index = -1;
                    for (int i = 0, len = ThreeMealsTaskPresenter.MEAL_HOURS.length; i < len; i++) {
                        int[] range = ThreeMealsTaskPresenter.MEAL_HOURS[i];
                        if (hour >= range[0] && hour < range[1]) {
                            index = i;
                            break;
                        }
                    }
                    DebugLogUtil.d(TAG, "handleSmartInfoActivityExit hour:" + hour + ", index:" + index);

                    if (index != -1) {
                        // The stored record pairs a date with one Boolean per meal slot. It is
                        // parsed with an explicit generic type so the list elements come back as
                        // Booleans.
                        String json = LocalStore.getString("guide_3_meals_dial_record", null);
                        Pair<String, List<Boolean>> curDayRecord = CommonUtils.fromJsonTypeSafe(json, new TypeToken<Pair<String, List<Boolean>>>() {
                        }.getType());
                        DebugLogUtil.d(TAG, "handleSmartInfoActivityExit json:" + json + ", curDayRecord:" + curDayRecord);
                        // A missing or unreadable record, or one from another day, starts fresh
                        // for today with all three slots unset.
                        if (curDayRecord == null || curDayRecord.value == null || curDayRecord.key == null || !today.equals(curDayRecord.key)) {
                            curDayRecord = new Pair<String, List<Boolean>>(today, new ArrayList<>(Arrays.asList(false, false, false)));
                        }
                        // Always true after the reset above. A slot whose flag is already true was
                        // shown today, and that ends the method.
                        if (today.equals(curDayRecord.key)) {
                            Boolean dial = CommonUtils.getListItem(curDayRecord.value, index);
                            if (dial != null && dial.booleanValue()) { // 已显示
                                return;
                            }
                        }

                        if (handleGuide3Meals(curDayRecord, index)) {
                            return;
                        }
                    }
                }
            }
        } else {
            DebugLogUtil.d(TAG, "handleSmartInfoActivityExit !checkDialReadNewsNumCase:");
        }
    }


    /**
     * 引导[领三餐奖励]弹框显示
     */
    private boolean handleGuide3Meals(@NonNull final Pair<String, List<Boolean>> curDayRecord, @IntRange(from = 0, to = 2) final int index) {
        DebugLogUtil.d(TAG, "handleGuide3Meals curDayRecord:" + curDayRecord + ", index:" + index);
        // Yields to queued auto-reward dialogs and to a queued sign-in guide. The slot stays
        // unmarked, so a later exit in the same slot can try again.
        if (UiTaskManager.getInstance().hasTaskFor("auto_reward_visitor", "auto_reward_wx", "auto_reward_result_dialog", "guide_sign_in")) {
            DebugLogUtil.d(TAG, "handleGuide3Meals 优先【自动现金奖励】、【引导签到】dialog");
            return false;
        }

        PendingTask<MainActivity> task = new PendingTask<MainActivity>("guide_3_meals", true, MainActivity.class) {
            @Override
            protected void call(@NonNull MainActivity activity) {
                DebugLogUtil.d(TAG, "handleGuide3Meals 引导三餐弹框出现");
                // Opening the dialog restarts the read_news streak. It then marks this slot in the
                // caller's record and saves it under guide_3_meals_dial_record, so a task that
                // never runs leaves the slot free.
                recordDialRule("dial_to_do_task");
                // 更新记录
                curDayRecord.value.set(index, true);

                // 记录该时间段已显示
                String json = HttpClient.GSON.toJson(curDayRecord);
                DebugLogUtil.d(TAG, "handleGuide3Meals call curDayRecord:" + curDayRecord);
                DebugLogUtil.d(TAG, "handleGuide3Meals call json:" + json);
                LocalStore.putString("guide_3_meals_dial_record", json);

                final PendingTask<MainActivity> task = this;
                final String feedAdId = DataModel.getCommonFeedAdId();
                final String interstitialAdId = DataModel.getCommonInterstitialAdId();
                DialogAdHelper.preLoadInterstitial(activity, "dial_guide_3_meals", interstitialAdId);
                EventReporter.reportDialGuide3Meals("show", index, null);
                ToDoTaskDialog.showToDoTask(activity, "dial_guide_3_meals", feedAdId, "饭点领福袋\n限时福利，错过就没了",
                        "去领三餐福袋", 2131231839,
                        new ToDoTaskDialog.ToDoTaskCallback() {
                            @Override
                            public void get() {
                                // Opens the three-meals task and then releases the queue. Close
                                // shows the preloaded interstitial instead.
                                activity.openTask(TaskEnum.threeMeals);
                                task.finishAndContinue();
                                EventReporter.reportDialGuide3Meals("hide", index, "ok");
                            }

                            @Override
                            public void close() {
                                task.finishAndContinue();

                                DialogAdHelper.showInterstitial(activity, "dial_guide_3_meals", interstitialAdId);
                                EventReporter.reportDialGuide3Meals("hide", index, "close");
                            }
                        });
            }
        };
        UiTaskManager.getInstance().addTask(task);
        return false;
    }

    /**
     * 引导[去签到]弹框显示
     *
     * @return 弹框已加入队列
     */
    private boolean handleGuideSignIn(final int coins) {
        // Yields only to queued auto-reward dialogs. It returns false in that case, so the caller
        // falls through to the three-meals check.
        if (UiTaskManager.getInstance().hasTaskFor("auto_reward_visitor", "auto_reward_wx", "auto_reward_result_dialog")) {
            DebugLogUtil.d(TAG, "handleGuideSignIn 优先【自动现金奖励】dialog");
            return false;
        }

        PendingTask<MainActivity> task = new PendingTask<MainActivity>("guide_sign_in", true, MainActivity.class) {
            @Override
            protected void call(@NonNull final MainActivity activity) {
                recordDialRule("dial_to_do_task");
                // Today's date is stored when the dialog opens, and that stored date limits the
                // guide to once a day. coins was captured when the task was queued.
                LocalStore.putString("guide_sign_in_dial_record", DateUtils.DATE_FORMAT.get().format(TimeUtil.getCurrentDate()));

                EventReporter.reportDialGuideSignIn("show", null);
                final PendingTask<MainActivity> task = this;
                final String feedAdId = DataModel.getCommonFeedAdId();
                final String interstitialAdId = DataModel.getCommonInterstitialAdId();
                DialogAdHelper.preLoadInterstitial(activity, "dial_guide_sign_in", interstitialAdId);
                ToDoTaskDialog.showToDoTask(activity, "dial_guide_sign_in", feedAdId, "今天你签到了吗？\n签到可领取" + coins + "金币哦",
                        "去签到，领金币", 2131231840,
                        new ToDoTaskDialog.ToDoTaskCallback() {
                            @Override
                            public void get() {
                                activity.openTask(TaskEnum.signIn);
                                task.finishAndContinue();
                                EventReporter.reportDialGuideSignIn("hide", "ok");
                            }

                            @Override
                            public void close() {
                                task.finishAndContinue();

                                DialogAdHelper.showInterstitial(activity, "dial_guide_sign_in", interstitialAdId);
                                EventReporter.reportDialGuideSignIn("hide", "close");
                            }
                        });
            }
        };
        UiTaskManager.getInstance().addTask(task);
        return true;
    }

    /**
     * Feeds the dial record, and when MarketConstants.FALSE is set, runs the per-video auto-reward
     * request. The checks run in this order: play under 30 s, not logged in, code 9002, code 9003
     * on the same day, and a request less than 30 s after the last one. Each early exit reports
     * its reason through reportCashRewardAnalysis.
     */
    @Deprecated
    public void handleVideoPlayComplete(String source, long playTime, long playDur, String dataId) {
        // The test here is strictly over 30 s, while the reward check below accepts exactly 30000
        // ms. A play of exactly 30 s is therefore not recorded as read_news here.
        if (playDur > 30 * 1000) {
            recordDialRule("read_news");
        }

        if (!MarketConstants.FALSE) {
            return;
        }

        DebugLogUtil.d(TAG, "handleVideoPlayComplete readDuration:" + playDur + ", " + autoReward);

        // type is 1 when unDoneNum in the last stored state equals 1, otherwise 0. It goes to
        // every report and to the request.
        int type = autoReward.unDoneNum == 1 ? 1 : 0;
        int loginType = DataModel.getLoginModel().getLoginMode();

        // For example, 12500 ms reports "12", and 30000 ms or more reports "30+".
        String playDurReport = playDur < 30 * 1000 ? String.valueOf(playDur / 1000) : "30+";
        if (DebugLogUtil.isDebug()) {
            int rewardedPlay = playDur >= 30 * 1000 ? 1 : 0;
            DebugLogUtil.d(TAG, "handleVideoPlayComplete unDoneNum:" + (autoReward.unDoneNum - rewardedPlay)
                    + ", ok:" + (rewardedPlay != 0) + ", reqPost:" + type + ", playDur:" + playDurReport);
        }

        if (playDur < 30 * 1000) { // 播放时长不到30秒
            EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, 0, "play_dur_not_reached");
            return;
        }

        if (!DataModel.getLoginModel().isLoggedIn()) {
            DebugLogUtil.d(TAG, "handleVideoPlayComplete 没有login");
            if (DebugLogUtil.isDebug()) {
                Toast.makeText(MyApplication.getContext(), "没有login", Toast.LENGTH_LONG).show();
            }
            EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, 0, "no_login_token");
            return;
        }

        if (9002 == autoReward.respCode) {
            if (DebugLogUtil.isDebug()) {
                Toast.makeText(MyApplication.getContext(), "活动已结束", Toast.LENGTH_LONG).show();
            }
            EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, 0, "has_ended");
            return;
        }

        long time = TimeUtil.currentTimeMillis();
        today.setTime(time);
        String date = DateUtils.DATE_FORMAT.get().format(today);

        // 9003 blocks only on the date recorded with it. On a later date the request goes ahead.
        if (9003 == autoReward.respCode && date.equals(autoReward.dateOfHasEnded)) {
            EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, 0, "has_ended_cur_day");
            if (DebugLogUtil.isDebug()) {
                Toast.makeText(MyApplication.getContext(), "今日活动已结束", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // The day counter goes up when the last response was filed under a different date. With no
        // dateOfLastReward yet, day stays as it is.
        if (!TextUtils.isEmpty(autoReward.dateOfLastReward) && !date.equals(autoReward.dateOfLastReward)) {
            autoReward.day++;
        }

        boolean ok = true;
        long curTime = SystemClock.elapsedRealtime();
        if (lastRequestTime != 0) {
            if (curTime - lastRequestTime < 30 * 1000) { // 两次请求间隔小于30秒，不进行网络请求
                ok = false;
            }
        }

        if (!ok) {
            if (DebugLogUtil.isDebug()) {
                Toast.makeText(MyApplication.getContext(), "两次请求间隔小于30秒", Toast.LENGTH_LONG).show();
            }
            EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, 0, "less_than_30_seconds");
            return;
        }

        // Stamped before the request is sent, so a request that fails also starts the 30 s gap.
        lastRequestTime = curTime;
        String token = DataModel.getUserModel().getSecret();
        // The next order number comes from the last stored state. It changes only when a response
        // replaces autoReward.
        int order = autoReward.order + 1;
        boolean wxLogin = DataModel.getLoginModel().isWechatLogin();

        boolean _ok = ok;
        ResultCallback<JsonResult2<AutoReward>> callback = new ResultCallback<JsonResult2<AutoReward>>() {
            @Override
            protected void onError(ResultCode errResult) {
                DebugLogUtil.d(TAG, "handleVideoPlayComplete req onFailure " + errResult);
                EventReporter.reportCashRewardRequest(wxLogin ? "wx" : "visitor", type, -1, 0, _ok);
                EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, 0, "req_failure");

                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "请求失败" + errResult, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<AutoReward> jsonResult) {
                AutoReward autoRewardJson = jsonResult.data;
                if (DebugLogUtil.isDebug()) {
                    Toast.makeText(MyApplication.getContext(), "请求成功" + jsonResult.code + ", 再看" + (autoRewardJson != null ? autoRewardJson.unDoneNum : ""), Toast.LENGTH_LONG).show();
                }

                // When data is null the previous state is kept. It still gets this request's
                // dateOfLastReward and is saved below.
                if (autoRewardJson != null) {
                    autoReward = autoRewardJson;
                }
                int errCode = jsonResult.code;
                int reward = autoRewardJson != null ? autoRewardJson.reward : 0;
                // 9003 and 9002 replace the state with an empty one that carries only the code,
                // plus the request date for 9003. The next call checks that code before sending.
                if (9003 == errCode) {
                    autoReward = new AutoReward();
                    autoReward.respCode = 9003;
                    autoReward.dateOfHasEnded = date;
                } else if (9002 == errCode) {
                    autoReward = new AutoReward();
                    autoReward.respCode = 9002;
                }

                // date was captured before the request, so a response arriving after midnight is
                // still filed under the request's day.
                autoReward.dateOfLastReward = date;
                LocalStore.putString("logged_in_auto_reward", HttpClient.GSON.toJson(autoReward));
                EventReporter.reportCashRewardRequest(wxLogin ? "wx" : "visitor", type, errCode, reward, _ok);
                EventReporter.reportCashRewardAnalysis(loginType, dataId, playDurReport, type, reward, "req_success_" + errCode);
                // Money and the dialog change only on code 0 with a positive reward in this
                // answer. wxLogin picks the dialog as it was when the request was sent.
                if (errCode == 0 && reward > 0) {
                    DataModel.getUserModel().updateMoney(autoReward.totalMoney, autoReward.cumulativeMoney);
                    // 显示现金奖励弹框
                    if (wxLogin) {
                        showAutoRewardWx(autoReward.reward);
                    } else {
                        showAutoRewardVisitor();
                    }
                }
            }
        };
        // day is sent after any increment above, and the order sent is one past the stored order.
        ApiClient.requestAutoReward(token, autoReward.day, order, type, callback);
    }

    /**
     * Later calls return at once. Stored records are replayed before the listeners are added, so
     * their tasks are queued before anything built from fresh user info or task info.
     */
    public void loadRewardState() {
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;

        // The persisted auto-reward state is restored only when MarketConstants.FALSE is
        // set.
        if (MarketConstants.FALSE) {
            String json = LocalStore.getString("logged_in_auto_reward", null);
            if (!TextUtils.isEmpty(json)) {
                autoReward = CommonUtils.fromJson(json, AutoReward.class);
            }
        }

        // 读取手动提现结果
        String json = LocalStore.getString("manual_reward_result", null);
        if (!TextUtils.isEmpty(json)) {
            // false keeps the stored copy from being written again. The dialog's call removes it.
            handleManualRewardResult(CommonUtils.fromJson(json, TaskInfo.LastTransfer.class), false);
        }

        // 读取[上次领取金币]
        if (MarketConstants.LAST_DAY_COINS_DIALOG) {
            json = LocalStore.getString("last_day_coins", null);
            if (!TextUtils.isEmpty(json)) {
                // true makes handleLastDayCoins drop a record stamped with an earlier day.
                handleLastDayCoins(CommonUtils.fromJson(json, UserInfo.LastDayCoins.class), true);
            }
        }

        DataModel.getUserModel().addListener(new UserInfoModel.EmptyUserInfoListener() {
            @Override
            public void onUserInfoChanged(@Nullable UserInfo info) {
                // Order matters here. Last-day coins are handled before today's coins, so a queued
                // last_day_coins task turns off the today's-coins dialog for the rest of the
                // process.
                if (info != null) {
                    handleAutoRewardResult(info.autoRewardResult);

                    handleFirstReward(info, info.firstReward);
                    handleFirstCashCoupon(info, info.firstCoupon, info.firstReward > 0);

                    handleLastDayCoins(info.lastDayCoins, false);
                    handleCurDayCoins(info.curDayCoins);
                }
            }
        });

        DataModel.getTaskModel().addListener(new TaskInfoModel.TaskInfoCallback() {
            @Override
            public void onTaskInfoChanged(@Nullable TaskInfo task) {
                if (task != null) {
                    handleDailySurprise(task.surprise);
                    // true saves the task info result so it can be replayed after a restart.
                    handleManualRewardResult(task.lastTransfer, true);
                }
            }
        });
    }

    /**
     * Clears the auto-reward state and the request gap, and removes queued reward tasks by the
     * listed names only. dataLoaded, the listeners, the shown flags, the dial record and the
     * stored logged_in_auto_reward entry are all kept.
     */
    public void resetState() {
        autoReward = new AutoReward();
        lastRequestTime = 0;

        UiTaskManager.getInstance().removeTasks("auto_reward_visitor",
                "auto_reward_wx",
                "manual_reward_result_dialog",
                "auto_reward_result_dialog",
                "statement_income",
                "first_Reward",
                "last_day_coins",
                "cur_day_coins",
                "daily_surprise");
    }

    /**
     * Drives the failure branch of the manual result dialog with sample data. Status 1 is not 2,
     * and false skips persistence.
     */
    public void showTestManualResult() {
        final TaskInfo.LastTransfer lastTransfer = new TaskInfo.LastTransfer();
        lastTransfer.status = 1;
        lastTransfer.account = "test@mail.example";
        lastTransfer.amount = 123;
        lastTransfer.time = 1665498767621L;
        handleManualRewardResult(lastTransfer, false);
    }

    /**
     * Queues the cash dialog for 111 without any request or money update.
     */
    public void showTestWxReward() {
        showAutoRewardWx(111);
    }

    /**
     * Re-enables the today's-coins dialog and checks it again at once with the cached user info.
     * Nothing is queued when no user info is loaded.
     */
    public void resetCurDayCoins() {
        allowCurDayCoins = true;

        UserInfo userInfo = DataModel.getUserModel().getUserInfo();
        if (userInfo != null) {
            handleCurDayCoins(userInfo.curDayCoins);
        }
    }
}
