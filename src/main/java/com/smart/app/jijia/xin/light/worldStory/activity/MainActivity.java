/*
 * Hosts the home screen. When UserAuthManager reports that the user accepted, it shows the feed
 * fragment with a header of avatar, coin counter, marquee and task entry; the pure-mode and minors
 * outcomes start another screen and finish this one. Model listeners registered in onCreate and
 * removed in onDestroy keep the coin counter and avatar in step with user data, and task info
 * triggers a feed ad preload once per instance. On a normal start, popups run as a chain from
 * onSplashAdDismiss, and the first step that acts ends it. Returns from a detail page reach
 * handleReturnFromDetail, either by activity result or through LifecycleRequestGate in onResume;
 * it grants rewards, may show an interstitial and reports reading time.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.smart.app.jijia.xin.light.worldStory.ActivityStatsHelper;
import com.smart.app.jijia.xin.light.worldStory.SerCfgManager;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.MarketSelector;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.UserAuthManager;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.UmengSdkAgent;
import com.smart.app.jijia.xin.light.worldStory.databinding.AppActivityMainBinding;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.detail.UploadActiveUtils;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskEnum;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.minors.MinorsModeManager;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.CashRewardManager;
import com.smart.app.jijia.xin.light.worldStory.ui.CpsEntryHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.FloatCouponController;
import com.smart.app.jijia.xin.light.worldStory.ui.LifecycleRequestGate;
import com.smart.app.jijia.xin.light.worldStory.ui.MarqueeTextProvider;
import com.smart.app.jijia.xin.light.worldStory.ui.NotificationSettingDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAnimHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardHelperHolder;
import com.smart.app.jijia.xin.light.worldStory.ui.WxLoginHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BallBean;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.FloatBallsUiHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.ExitAppDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragment;
import com.smart.app.jijia.xin.light.worldStory.ui.main.SmartInfoFragment;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.NetWorkUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.IMarqueeItem;
import com.smart.app.jijia.xin.light.worldStory.widget.MyMarqueeView;
import com.smart.app.jijia.xin.light.worldStory.widget.NumberFlipView;
import com.smart.system.advertisement.AdPosition;
import com.smart.system.advertisement.JJAdManager;
import com.smart.system.commonlib.BooleanUtil;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;
import com.smart.system.commonlib.base.DeepLinkHandler;
import com.smart.system.commonlib.module.console.DebugConsole;
import com.smart.system.commonlib.module.tts.TextToSpeechControlManager;
import com.smart.system.infostream.InfoStreamManager;
import com.ssui.appupgrade.impl.MyUpgrade;

import java.util.Arrays;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends AbsSplashAdActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * The most recently created instance. It is set in onCreate and cleared in onDestroy only
     * while it still points at that activity, so callers of getInstance must handle null.
     */
    private static MainActivity instance;

    /**
     * Main-thread handler whose pending callbacks and messages are all dropped in onDestroy.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean authorized = false; // 是否用户已经同意协议
    private boolean firstLaunch = false; // 是否首次启动
    private AppActivityMainBinding binding;
    private MyMarqueeView marqueeView;
    private RelativeLayout bottomLayout;
    private NumberFlipView coinNumberView;
    private ImageView avatarView;
    private SmartInfoFragment infoFragment;
    /**
     * Extras and URI fields of the intent that created this activity or was last delivered to it;
     * onNewIntent replaces the value.
     */
    private IntentParams launchParams;
    /**
     * Deep links from the launch intent or a new intent go through this handler, and only after
     * the login info reply has arrived.
     */
    private DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
    private ViewGroup taskEntryView;
    /**
     * Attached only when the server config enables the entry, resumed and paused with the
     * activity, and detached in onDestroy.
     */
    private CpsEntryHelper cpsEntryHelper = new CpsEntryHelper();

    /**
     * Rewards a stay on an external detail page. stayDuration is in milliseconds, and the same
     * value feeds the cash reward, the floating coupon, the coin request and the read-count
     * report. The interstitial is shown only when enabled and an ad id is configured.
     */
    private void handleReturnFromDetail(long stayDuration) {
        // 从百度返回，领奖
        CashRewardManager.getInstance().handleVideoPlayComplete(null, 0L, stayDuration, "webPage");
        FloatCouponController.getInstance().onVideoPlayed(stayDuration);
        RewardHelperHolder.getRewardHelper().requestCoinReward(stayDuration, new Callback<Integer>() {
            @Override
            public void call(Integer coins) {
                // The coin reply is asynchronous, so the animation is skipped when the activity
                // has been destroyed in the meantime.
                if (BooleanUtil.isActivityDestroyed(MainActivity.this)) {
                    return;
                }

                // A null or zero grant shows no animation.
                if (coins != null && coins > 0) {
                    showRewardVideoCoins(coins, null);
                }
            }
        });
        CashRewardManager.getInstance().handleSmartInfoActivityExit();
        if (MarketConstants.COMMON_INTERSTITIAL_AD) {
            DataModel.getTaskModel().getTaskInfoAsync(true, null);
            String adId = DataModel.getCommonInterstitialAdId();
            if (!TextUtils.isEmpty(adId)) {
                DialogAdHelper.showInterstitial(this, "detail_page_go_back", adId);
            }
        }
        // Runs last and applies its own 30-second minimum stay and 30-second throttle.
        reportReadCount(stayDuration);
    }

    /**
     * Starts an upgrade check only after more than two alive days and more than a day after the
     * previous check. It returns true when a check was started, which ends the popup chain in
     * onSplashAdDismiss.
     */
    private boolean checkUpgrade() {
        long lastTime = LocalStore.getLong("last_check_upgrade_time", 0L);
        long curTime = System.currentTimeMillis();
        int aliveDays = AliveDaysUtils.getAliveDays();
        DebugLogUtil.d(pageTag, "checkUpgrade lastTime:" + lastTime + ", curTime:" + curTime + ", aliveDays:" + aliveDays);
        // 86400000 ms is 24 hours, and Math.abs makes a clock set back by more than a day count as
        // elapsed too. Example: aliveDays 3 with the last check 25 hours ago starts a check, while
        // aliveDays 2 never does.
        if (aliveDays > 2 && Math.abs(curTime - lastTime) > 86400000L) {
            boolean isNetworkAvailable = NetWorkUtils.isNetworkAvailable(getApplicationContext());
            DebugLogUtil.d(pageTag, "checkUpgrade isNetworkAvailable:" + isNetworkAvailable);
            // Without a network nothing is stored, so the next call tries again.
            if (isNetworkAvailable) {
                // 检查升级
                MyUpgrade.getInstance().init(this);
                //设置为增量升级
                MyUpgrade.getInstance().setIsIncUpgrade(true);
                MyUpgrade.getInstance().setChannel(MyApplication.getChannel());
                // 设置支持的abi
                MyUpgrade.getInstance().setAbi("armeabi-v7a,arm64-v8a");
                //启动检查
                MyUpgrade.getInstance().checVersion();
                // The time is stored only once the check has actually been started.
                LocalStore.putLong("last_check_upgrade_time", curTime);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the upgrade component first; normal dispatch runs only when it does not
        // consume the event.
        if (MyUpgrade.getInstance().dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Kept in a field so the same listener object can be removed in onDestroy.
     */
    private UserInfoModel.UserInfoListener incomeListener = new UserInfoModel.EmptyUserInfoListener() {
        @Override
        public void onIncomeInfoChanged(@NonNull IncomeInfo info) {
            DebugLogUtil.d(pageTag, "onIncomeInfoChanged " + info);

            // Only a non-null total updates the counter, animated; the other income fields are not
            // used here.
            if (info.totalCoins != null) {
                coinNumberView.setNumberAnimated(info.totalCoins, true);
            }
        }

        @Override
        public void onUserInfoChanged(@Nullable UserInfo userInfo) {
            fillUserInfo(userInfo);
        }
    };

    /**
     * Without user info, the counter shows 0 and the default avatar appears. With user info, an
     * empty avatar URL also falls back to the default image.
     */
    private void fillUserInfo(@Nullable UserInfo userInfo) {
        DebugLogUtil.d(pageTag, "fillUserInfo " + userInfo);
        if (userInfo != null) {
            coinNumberView.setNumber(userInfo.totalCoins);
            if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
                Glide.with(this).load(userInfo.avatarUrl).into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.common_ic_default_avatar);
            }
        } else {
            coinNumberView.setNumber(0);
            avatarView.setImageResource(R.drawable.common_ic_default_avatar);
        }
    }

    /**
     * Any non-null task info starts the feed ad preload, which preloadCommonFeedAd performs at
     * most once per activity instance.
     */
    private TaskInfoModel.TaskInfoCallback taskListener = new TaskInfoModel.TaskInfoCallback() {
        @Override
        public void onTaskInfoChanged(@Nullable TaskInfo taskInfo) {
            if (taskInfo != null) {
                preloadCommonFeedAd(DataModel.getCommonFeedAdId());
            }
        }
    };

    @Nullable
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Does nothing when initIfLoggedOut reports that it handled the tap or when the user is
     * already logged in. Otherwise it opens the login dialog tagged with this entry point.
     */
    private void onAvatarClick() {
        if (DataModel.getInstance().initIfLoggedOut()) {
            return;
        }

        if (DataModel.getLoginModel().isLoggedIn()) {
            return;
        }

        DebugLogUtil.d(pageTag, "点击头像");
        WxLoginHelper.showLoginDialog(this, "click_hp_avatar");
    }

    /**
     * Target of the coin reward animation; onLayoutChange tracks its on-screen bounds.
     */
    private View walletView;

    private void initViews() {
        findViewById(R.id.actionBar);

        avatarView = findViewById(R.id.iv_avatar);
        marqueeView = findViewById(R.id.marqueeView);
        taskEntryView = findViewById(R.id.layout_entry_task);
        coinNumberView = findViewById(R.id.coinNumber);
        walletView = findViewById(R.id.iv_wallet);
        // Every layout pass of the wallet icon can refresh walletRect through onLayoutChange.
        walletView.addOnLayoutChangeListener(this);

        taskEntryView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        coinNumberView.setBackground(DrawableUtil.getGradientDrawable(this,
                Integer.MAX_VALUE, new int[]{0xFFEF3737, 0xFFD37ACF}, DrawableUtil.dp2px(this, 1), 0xFFF8F8F8));

        // Seven items indexed 0 to 6. The click handler below matches on these positions, so
        // adding or reordering providers means changing it too.
        marqueeView.setItems(Arrays.asList(
                new MarqueeTextProvider(0),
                new MarqueeTextProvider(1),
                new MarqueeTextProvider(2),
                new MarqueeTextProvider(3),
                new MarqueeTextProvider(4),
                new MarqueeTextProvider(5),
                new MarqueeTextProvider(6)));

        marqueeView.setOnItemClickListener(new MyMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull IMarqueeItem item, int position) {
                if (position == 0) {
                    startActivity(new Intent(MainActivity.this, TasksActivity.class));
                } else if (position == 1) {
                    Toast.makeText(MainActivity.this, "记得明天来提现", Toast.LENGTH_SHORT).show();
                } else if (position == 2) {
                    Toast.makeText(MainActivity.this, item.getText(), Toast.LENGTH_SHORT).show();
                } else if (position == 3) {
                    startActivity(new Intent(MainActivity.this, TasksActivity.class));
                } else if (position == 4) {
                    startActivity(new Intent(MainActivity.this, TasksActivity.class));
                } else if (position == 5) {
                    onAvatarClick();
                } else if (position == 6) {
                    Toast.makeText(MainActivity.this, "看视频就能领金币", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces whatever the container holds with a new feed fragment and keeps it in infoFragment
     * so back presses reach it. commitAllowingStateLoss avoids the exception a plain commit throws
     * if this runs after onSaveInstanceState.
     */
    private void showMainFragment() {
        Log.d(pageTag, "jumpMainFragment ->");
        infoFragment = SmartInfoFragment.newInstance("f07a1f3ae07a95cfa254a0014793633b");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, infoFragment, "SmartInfoFragment").commitAllowingStateLoss();
    }

    /**
     * Index 0 becomes 1 when the notification dialog is confirmed, and index 1 holds the times
     * value it passed. The next onResume reports both and resets index 0.
     */
    private int[] notificationState = new int[2];

    /**
     * Called after the splash ad closes, or directly from onAccepted when no splash is shown. It
     * first ends the UI task named from plus "_showSplashAd", which pairs with the onTaskStart
     * call made before showSplashAd in onCreate.
     */
    @Override
    public void onSplashAdDismiss(String from) {
        UiTaskManager.getInstance().onTaskEnd(this, from + "_showSplashAd", false);
        // Only the onCreate path on a non-first launch runs the chain. Each step returns true when
        // it showed or started something, and the first such step returns here so the later steps
        // are skipped.
        if ("onCreate".equals(from) && !firstLaunch) {
            // 参考顺序： 任务-》通知设置弹窗-》五星好评弹窗-》升级弹窗 -》其他弹窗
            if (UiTaskManager.getInstance().runNextTask()) {
                DebugLogUtil.d(pageTag, "onSplashAdDismiss doNextUITask");
                return;
            } else if (NotificationSettingDialog.showIfNeeded(this, new NotificationSettingDialog.OnDialogConfirmListener() {
                @Override
                public void onConfirmed(int times) {
                    // Recorded so the next onResume can report whether notifications ended up
                    // enabled.
                    notificationState[0] = 1;
                    notificationState[1] = times;
                }
            })) {
                DebugLogUtil.d(pageTag, "onSplashAdDismiss NotificationSettings.check");
                return;
            } else if (showPositiveCommentDialogIfNeed()) {
                DebugLogUtil.d(pageTag, "onSplashAdDismiss showPositiveCommentDialog");
                return;
            } else if (checkUpgrade()) {
                DebugLogUtil.d(pageTag, "onSplashAdDismiss checkUpgrade");
                return;
            } else if (showLaunchInterstitialAd()) {
                return;
            }
        }
    }

    /**
     * Returns true as soon as a preload is requested, even if the ad later fails to load, so the
     * chain stops either way. The ad is shown only when the preload callback reports success.
     */
    private boolean showLaunchInterstitialAd() {
        if (MarketConstants.COMMON_INTERSTITIAL_AD) {
            DataModel.getTaskModel().getTaskInfoAsync(true, null);
            String adId = DataModel.getCommonInterstitialAdId();
            DebugLogUtil.d(pageTag, "showLaunchInterstitialAd " + adId);
            if (!TextUtils.isEmpty(adId)) {
                DialogAdHelper.preLoadInterstitialAd(this, "main_activity_start", adId, new Callback<Boolean>() {
                    @Override
                    public void call(Boolean isLoaded) {
                        DebugLogUtil.d(pageTag, "showLaunchInterstitialAd success：" + isLoaded);
                        if (isLoaded) {
                            DialogAdHelper.showInterstitial(MainActivity.this, "main_activity_start", adId);
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Requests config when the cached config is still the default or already enables auto-show,
     * and the manager wants the dialog. Returns true whenever that request is made, whether or not
     * a task is later queued.
     */
    private boolean showMinorModeDialog() {
        if (SerCfgManager.getInstance().getCfg().isDefault() || SerCfgManager.getInstance().getCfg().getCfg().isMinorsModeAutoShow()) {
            if (MinorsModeManager.getInstance().shouldShowDialog()) {
                SerCfgManager.getInstance().getCfgAsync(new SerCfgManager.CfgRequestCallback() {
                    @Override
                    public void onCfgResult(CfgGetResponse cfg, int state) {
                        if (BooleanUtil.isActivityDestroyed(MainActivity.this)) {
                            return;
                        }
                        // Checked again because the fetched config can differ from the default one
                        // tested above.
                        if (SerCfgManager.getInstance().getCfg().getCfg().isMinorsModeAutoShow()) {
                            // The dialog callback finishes this task rather than call returning,
                            // so the task stays open until the user answers.
                            UiTaskManager.getInstance().addTask(new PendingTask<MainActivity>("showMinorModeDialog", true, MainActivity.class) {
                                @Override
                                protected void call(@NonNull MainActivity activity) {
                                    PendingTask<MainActivity> pendingTask = this;
                                    // 选择 1 时不继续后续弹窗
                                    MinorsModeManager.getInstance().showDialogIfNeed(activity,
                                            choice -> pendingTask.finish(choice != 1), binding.getRoot());
                                }
                            });
                        }

                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Attaches only when the current config enables it. Both onResume and the config reply call
     * it, so attachToActivity can run more than once.
     */
    private void showCpsEntry() {
        if (SerCfgManager.getInstance().getCfg().getCfg().isCpsEntryEnable()) {
            cpsEntryHelper.attachToActivity(this, bottomLayout);
        }
    }

    /**
     * Attaches the floating balls, hands them the configured list and resumes them at once,
     * because the config reply can arrive after onResume has already run.
     */
    private void showWeatherEntry() {
        List<BallBean> ballBeans = SerCfgManager.getInstance().getCfg().getCfg().getBalls();
        DebugLogUtil.e(pageTag, "showWeatherEntryIfNeed ballBeans[%s]", ballBeans);
        FloatBallsUiHelper.getInstance().attachToActivity(getActivity(), bottomLayout);
        FloatBallsUiHelper.getInstance().setBalls(ballBeans);
        FloatBallsUiHelper.getInstance().onActivityResume(getActivity());
    }

    /**
     * Zero or negative coins show nothing. The animation targets walletRect, which stays null
     * until the wallet icon has been laid out.
     */
    private void showRewardVideoCoins(int coins, @Nullable Callback<Void> callback) {
        if (coins > 0) {
            RewardAnimHelper.getInstance().showCoinsAnim(this, "看视频金币奖励", coins, getWalletRect(), callback);
        }
    }

    /**
     * Set before the request is sent, so a failed preload is not retried by this instance.
     */
    private boolean isPreloaded = false;

    private void preloadCommonFeedAd(String adId) {
        DebugLogUtil.d(pageTag, "preloadCommonFeedAd feedAdId:" + adId + ", mHasPreloadCommonFeedAd:" + isPreloaded);
        if (!TextUtils.isEmpty(adId) && !isPreloaded) {
            isPreloaded = true;
            int adWidth = getResources().getInteger(R.integer.common_feed_ad_width);
            // A pre_load event is reported before the request, and a success or failure event when
            // the listener reports the result.
            EventReporter.reportAdPreRequest("main_activity_start", "pre_load",
                    adId, "feedAd");
            JJAdManager.getInstance().preLoadFeedAd(getApplicationContext(), "pos_id", adId, 1, new JJAdManager.PreLoadAdEventListener() {
                @Override
                public void preLoadedAd(boolean b) {
                    DebugLogUtil.d(pageTag, "preloadCommonFeedAd result:" + b);
                    DebugLogUtil.logFormat("预加载通用信息流广告[%s]", (b ? "成功" : "失败"));
                    EventReporter.reportAdPreRequest("main_activity_start", b ? "pre_load_success" : "pre_load_failure",
                            adId, "feedAd");
                }
            }, new AdPosition.Builder().setWidth(adWidth).setHeight(0).build());
        }
    }

    /**
     * Static, so the 30-second throttle spans activity instances within the process.
     */
    static long lastReportElapsed = 0L;

    /**
     * Sends the action with code 21 for a stay of at least 30 seconds, at most once every 30
     * seconds of elapsed time. Example: stayTime 45000 gives second 45; if the last report was
     * 10000 ms earlier it is skipped, and at 31000 ms it is sent.
     */
    private void reportReadCount(long stayTime) {
        long second = stayTime / 1000L;
        // elapsedRealtime is unaffected by wall-clock changes, unlike the currentTimeMillis used
        // for the upgrade check.
        long curElapsed = SystemClock.elapsedRealtime();
        if (second < 30) {
            DebugLogUtil.logFormat("report[%d][%d秒][不满足条件]", 21, second);
            return;
        }

        // Because lastReportElapsed starts at 0, the first report passes unless the device booted
        // less than 30 seconds ago.
        if (Math.abs(curElapsed - lastReportElapsed) < 30000L) {
            DebugLogUtil.logFormat("report[%d][%d秒][不满足条件:距上次请求小于30秒]", 21, second);
            return;
        }

        // Updated before the request, so a failed request still blocks further reports for 30
        // seconds.
        lastReportElapsed = curElapsed;
        ApiClient.requestAction(DataModel.getUserModel().getSecret(), 21, new ResultCallback<JsonResult2<Void>>() {
            @Override
            protected void onError(ResultCode errorCode) {
                DebugLogUtil.d(pageTag, "reportReadCount getTaskDone请求失败" + errorCode);
                DebugLogUtil.logFormat("report[%d][%d秒][失败%d]", 21, second, errorCode.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<Void> result) {
                DebugLogUtil.d(pageTag, "reportReadCount getTaskDone请求成功:" + result);
                // A success callback carrying a non-zero code is logged as a failure.
                if (result.code == 0) {
                    DebugLogUtil.logFormat("report[%d][%d秒][成功]", 21, second);
                } else {
                    DebugLogUtil.logFormat("report[%d][%d秒][失败%d]", 21, second, result.code);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLogUtil.d(pageTag, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        // Only RESULT_FIRST_USER with a positive length_of_stay extra counts as a return from a
        // detail page; a missing data intent or a zero stay is ignored.
        if (resultCode == RESULT_FIRST_USER && data != null) {
            long stayTime = data.getLongExtra("length_of_stay", 0);
            if (stayTime > 0) {
                handleReturnFromDetail(stayTime);
            }
        }
    }

    /**
     * Dismisses the dialog, stores the jump time so the rating dialog is not offered again, and
     * opens the market through the channel's handler. It then records the choice with alive days
     * and channel.
     */
    private void onPositiveCommentClick(MarketSelector.MarketHandler handler, int aliveDays, DialogInterface dialog, int which) {
        dialog.dismiss();
        // 记录跳转应用市场时间
        LocalStore.putLong("last_guide_jump_market_time", System.currentTimeMillis());
        handler.launch(this, "com.smart.app.jijia.xin.light.worldStory");

        Context context = getApplicationContext();
        DataMap params = DataMap.create();
        params.putString("which", "positive");
        params.putInt("aliveDays", aliveDays);
        params.putString("appChannel", MyApplication.getChannel());
        EventTracker.onEvent(context, "show_comment_dialog", params);
    }

    /**
     * Does the same bookkeeping as the positive choice but does not open the market, so declining
     * also stops the dialog from being offered again.
     */
    private void onNegativeCommentClick(int aliveDays, DialogInterface dialog, int which) {
        dialog.dismiss();
        LocalStore.putLong("last_guide_jump_market_time", System.currentTimeMillis());

        Context context = getApplicationContext();
        DataMap params = DataMap.create();
        params.putString("which", "negative");
        params.putInt("aliveDays", aliveDays);
        params.putString("appChannel", MyApplication.getChannel());
        EventTracker.onEvent(context, "show_comment_dialog", params);
    }

    /**
     * Shows the dialog only when the channel has a market handler, alive days are at least 10, no
     * jump time is stored yet and the handler reports the market available. Example: aliveDays 12
     * with no stored time and an available market shows it, while aliveDays 9 only logs and
     * returns false.
     */
    private boolean showPositiveCommentDialogIfNeed() {
        MarketSelector.MarketHandler handler = MarketSelector.selectHandler(MyApplication.getChannel());
        if (handler != null) {
            boolean supportMarketVersion = false;
            int aliveDays = AliveDaysUtils.getAliveDays();
            long lastTime = -1L;
            if (aliveDays >= 10) {
                lastTime = LocalStore.getLong("last_guide_jump_market_time", -1L);
                if (lastTime == -1) {
                    supportMarketVersion = handler.isAvailable(this);
                    if (supportMarketVersion) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage("如果觉得我还不错，给个好评吧^_^");
                        builder.setPositiveButton("5星好评", (dialog, which) -> onPositiveCommentClick(handler, aliveDays, dialog, which));
                        builder.setNegativeButton("以后再说", (dialog, which) -> onNegativeCommentClick(aliveDays, dialog, which));
                        // Not cancelable, so the user has to pick a button, and both buttons store
                        // the jump time.
                        builder.setCancelable(false);
                        CustomDialog dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                }
            }

            // Reached only when no dialog was shown; lastTime stays -1 when the alive-days test
            // failed.
            DebugLogUtil.d(pageTag, "showPositiveCommentDialogIfNeed aliveDays:" + aliveDays + ", lastTime:" + lastTime + ", supportMarketVersion:" + supportMarketVersion);
        }

        return false;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance, which receives the intent in
     * onNewIntent. The showSplashAd extra false stops the splash there and in a fresh onCreate.
     */
    public static void start(@NonNull Activity activity, @NonNull String from) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("showSplashAd", false);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The feed fragment handles the back press first. Otherwise the exit dialog opens, where
        // cancel finishes the activity and withdraw opens the transfer screen with the current
        // user info.
        if (infoFragment != null && infoFragment.handleBackPressed(false)) {
            return;
        }

        ExitAppDialog.showExitApp(this, "exitApp", DataModel.getCommonFeedAdId(), new ExitAppDialog.Callback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onWithdraw() {
                RewardFragment.startTransferActivity(MainActivity.this, DataModel.getUserModel().getUserInfo());
            }
        });
    }

    /**
     * Sets the static flag that the next onCreate reads and clears, so that onCreate's launch_home
     * event reports relaunch as true.
     */
    @Override
    public void recreate() {
        super.recreate();
        relaunching = true;
        DebugLogUtil.d(pageTag, "MainActivity.recreate");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which is where the fragment manager reads the saved bundle.
        BooleanUtil.removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);

        instance = this;
        ImmersionBar immersionBar = ImmersionBar.with(getActivity());
        immersionBar.statusBarColorInt(0xFFEF3737);
        immersionBar.navigationBarColorInt(Color.WHITE);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();

        // Parsed before the auth check so the splash decision and the launch event can use it.
        launchParams = IntentParams.fromIntent(getIntent());
        // Copied and cleared at once, so only this onCreate sees the relaunch.
        boolean isRelaunch = relaunching;
        relaunching = false;
        DebugLogUtil.e(pageTag, "MainActivity.onCreate {%s, Relaunch:%s} %s", Integer.toHexString(System.identityHashCode(this)), isRelaunch, launchParams);

        binding = AppActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bottomLayout = findViewById(R.id.rl_wallpaper);
        initViews();

        // Registered before the auth outcome is known; both are removed in onDestroy.
        DataModel.getUserModel().addListener(incomeListener);
        DataModel.getTaskModel().addListener(taskListener);

        // Work that needs consent runs only in onAccepted. onPureMode starts the pure-info screen
        // and finishes this one, and onError only finishes.
        UserAuthManager.checkAuth(this, new UserAuthManager.OnAuthListener() {
            @Override
            public void onAccepted(boolean firstLaunch) {
                DebugLogUtil.d(pageTag, "onAuthSuccess");
                // 来到这里说明边已经同意隐私协议了
                authorized = true;
                MainActivity.this.firstLaunch = firstLaunch;
                bottomLayout.setVisibility(View.VISIBLE);

                MyApplication application = MyApplication.getInstance();
                application.onPrivacyAgreed();

                boolean minorsMode = MinorsModeManager.getInstance().isMinorsMode();
                // In minors mode the feed is never shown; the minors screen starts and this
                // activity finishes.
                if (!minorsMode) {
                    InfoStreamManager.getInstance().setIsJumpOtherPage("f07a1f3ae07a95cfa254a0014793633b", false);
                    showMainFragment();
                    UmengSdkAgent.reportAppStart(MainActivity.this);
                    DebugLogUtil.d(pageTag, "MainActivity.onCreate  first:" + firstLaunch + ", Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                    ActivityStatsHelper.init(getApplicationContext(), MainActivity.this);
                    // minorsMode is already false in this branch, so the splash depends only on a
                    // non-first launch and the intent extra. Example: a later launch whose intent
                    // lacks the extra shows the splash, while start() passes false and skips it.
                    boolean needShowSplashAd = !firstLaunch && launchParams.showSplashAd && !minorsMode;
                    if (needShowSplashAd) {
                        UiTaskManager.getInstance().onTaskStart(MainActivity.this, "onCreate_showSplashAd");
                        showSplashAd("onCreate", bottomLayout);
                    } else {
                        // Calling the dismiss handler directly still runs the popup chain when no
                        // splash is shown.
                        onSplashAdDismiss("onCreate");
                    }

                    UploadActiveUtils.getInstance().startSystemActive();

                    // The minors dialog check is skipped on a first launch.
                    if (!firstLaunch) {
                        showMinorModeDialog();
                    }

                    CashRewardManager.getInstance().loadRewardState();
                    CashRewardManager.getInstance().resetCurDayCoins();
                    // 自定义埋点
                    SerCfgManager.getInstance().getCfgAsync(new SerCfgManager.CfgRequestCallback() {
                        @Override
                        public void onCfgResult(CfgGetResponse data, int state) {
                            // A reply after the activity is gone would attach the entry and the
                            // balls to it, and onDestroy has already detached them.
                            if (!BooleanUtil.isActivityDestroyed(MainActivity.this)) {
                                // Attaching the entry and the balls waits for the config because
                                // both read it.
                                showCpsEntry();
                                showWeatherEntry();
                            }
                            // A frequency of 0 starts the matching custom active upload at once;
                            // other values are not acted on here.
                            CfgGetResponse.Cfg cfg = SerCfgManager.getInstance().getCfg().getCfg();
                            if (cfg.getUploadCustomActiveFrequency() == 0) {
                                UploadActiveUtils.getInstance().startCustomActive();
                            }

                            if (cfg.getUploadCustomActiveNextDayFrequency() == 0) {
                                UploadActiveUtils.getInstance().startCustomActiveNextDay();
                            }
                        }
                    });

                    SerCfgManager.getInstance().init();
                    // Deep link handling on launch waits for the login info reply.
                    DataModel.getLoginModel().getLoginInfoAsync(new Callback<LoginInfo>() {
                        @Override
                        public void call(LoginInfo loginInfo) {
                            deepLinkHandler.handleLaunch(MainActivity.this);
                        }
                    });
                } else {
                    MinorModeActivity.start(getActivity());
                    finish();
                }
            }

            @Override
            public void onPureMode(boolean fromDialog) {
                // A choice just made in the dialog is not asked again.
                PureInfoActivity.start(getActivity(), !fromDialog);
                finish();
            }

            @Override
            public void onError(String reason) {
                // Any auth error just finishes the activity.
                finish();
            }
        });
        // Attached whatever the auth outcome is, and detached in onDestroy.
        FloatCouponController.getInstance().attachToActivity(this, true, bottomLayout);

        {
            // The launch_home event is sent on every onCreate, before the auth outcome is known;
            // the URI fields are null when the intent carried no data.
            Context context = getApplicationContext();
            DataMap params = DataMap.create();
            params.putString("from", launchParams.queryFrom);
            params.putString("scene", "onCreate");
            params.putString("uriHost", launchParams.uriAuthority);
            params.putString("uriPath", launchParams.uriPath);
            params.putBoolean("relaunch", isRelaunch);
            EventTracker.onEvent(context, "launch_home", params);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate, onResume and the config reply registered or attached, so the
        // models and helpers no longer call into this destroyed activity.
        super.onDestroy();
        DebugLogUtil.e(pageTag, "MainActivity.onDestroy sInstance[%s]", instance != null ? Integer.toHexString(instance.hashCode()) : null);
        UiTaskManager.getInstance().handleActivityDestroy(this);
        uiHandler.removeCallbacksAndMessages(null);
        MyUpgrade.getInstance().unInit(false);
        DataModel.getUserModel().removeListener(incomeListener);
        DataModel.getTaskModel().removeListener(taskListener);
        DebugConsole.remove(this);
        cpsEntryHelper.detachFromActivity();
        FloatBallsUiHelper.getInstance().detachFromActivity(getActivity());
        FloatCouponController.getInstance().detachFromActivity(this);
        // Another instance may already hold the static slot, so it is cleared only while it still
        // refers to this one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLogUtil.d(pageTag, "MainActivity.onPause");
        // Stops the marquee and pauses the entries that onResume resumed.
        UiTaskManager.getInstance().handleActivityPause(this);
        marqueeView.stopScroll();
        cpsEntryHelper.onPause();
        FloatBallsUiHelper.getInstance().onActivityPause(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        DebugLogUtil.d(pageTag, "onRequestPermissionsResult requestCode:" + requestCode + ", permissions:" + permissions + ", grantResults:" + grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLogUtil.d(pageTag, "MainActivity.onRestart");
    }

    /**
     * Static so the flag carries from recreate into the new instance's onCreate.
     */
    private static boolean relaunching = false;

    /**
     * Screen coordinates of the wallet icon; null until its first layout change.
     */
    private Rect walletRect = null;

    public Rect getWalletRect() {
        return walletRect;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLogUtil.d(pageTag, "MainActivity.onResume");

        // Runs once per confirmed notification dialog, because index 0 is reset below.
        if (notificationState[0] == 1) {
            boolean enabled = NotificationSettingDialog.isNotificationEnabled();
            DebugLogUtil.d(pageTag, "onResume areNotificationsEnabled: " + enabled);

            DataMap map = DataMap.create();
            map.putInt("enabled", enabled ? 1 : 0);
            map.putInt("times", notificationState[1]);
            EventTracker.onEvent(this, "notification_setting_result", map);

            notificationState[0] = 0;
        }

        // Debug builds only: a 150 dp console is added at the top right of bottomLayout, 46 dp
        // down, unless one is already showing.
        if (DebugLogUtil.isDebug() && !DebugConsole.isShowing(this)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DrawableUtil.dp2px(this, 150), DrawableUtil.dp2px(this, 150));
            params.topMargin = DrawableUtil.dp2px(this, 46);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            DebugConsole.show(this, bottomLayout, params);
        }

        UiTaskManager.getInstance().handleActivityResume(this);
        marqueeView.startScroll();

        // Nothing is requested and no entries are attached until the user has agreed to the
        // privacy terms; authorized is set only in onAccepted.
        if (authorized) {
            DataModel.getTaskModel().getTaskInfoAsync(false, null);
            DataModel.getUserModel().requestUserInfo(false, false, null);
            showCpsEntry();
            cpsEntryHelper.onResume();
            FloatBallsUiHelper.getInstance().attachToActivity(getActivity(), bottomLayout);
            FloatBallsUiHelper.getInstance().onActivityResume(getActivity());
        }

        TextToSpeechControlManager.getInstance().attach(this, bottomLayout, 998);

        // Every resume asks whether the user came back from a detail page, and a positive stay
        // duration starts the reward flow.
        LifecycleRequestGate.getInstance().request(new LifecycleRequestGate.RequestResultListener() {
            @Override
            public void onResult(boolean fromBaiduDetail, long stayDuration) {
                DebugLogUtil.e(pageTag, "是否从百度详情页返回 %s, stayDuration:%d", fromBaiduDetail, stayDuration);
                if (fromBaiduDetail && stayDuration > 0) {
                    handleReturnFromDetail(stayDuration);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Applied after super has written its state into outState.
        BooleanUtil.removeFragmentState(outState);
        DebugLogUtil.d(pageTag, "MainActivity.onSaveInstanceState outState:" + outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLogUtil.d(pageTag, "MainActivity.onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLogUtil.d(pageTag, "MainActivity.onStop");
    }

    @Override
    public void onClick(View v) {
        // The id is compared first, then the task entry and the avatar by identity.
        if (v.getId() == 2131296891) {
            openTask(null);
        } else if (v == taskEntryView) {
            startActivity(new Intent(this, TasksActivity.class));
            if (DebugLogUtil.isDebug()) {
                DebugConsole.log("点击金币，打开任务页面");
            }
        } else if (v == avatarView) {
            onAvatarClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLogUtil.d(pageTag, "MainActivity.onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces launchParams with the new intent's values. The splash shows only after consent
        // and when the new intent does not set showSplashAd to false.
        launchParams = IntentParams.fromIntent(intent);
        DebugLogUtil.d(pageTag, "MainActivity.onNewIntent " + launchParams);
        if (authorized && launchParams.showSplashAd) {
            showSplashAd("onNewIntent", bottomLayout);
        }

        {
            // Sent for every new intent, with relaunch always false.
            Context context = getApplicationContext();
            DataMap params = DataMap.create();
            params.putString("from", launchParams.queryFrom);
            params.putString("scene", "onNewIntent");
            params.putString("uriAuthority", launchParams.uriAuthority);
            params.putString("uriPath", launchParams.uriPath);
            params.putBoolean("relaunch", false);
            EventTracker.onEvent(context, "launch_home", params);
        }
        // Before consent, deep links arriving in new intents are not handled.
        if (authorized) {
            DataModel.getLoginModel().getLoginInfoAsync(new Callback<LoginInfo>() {
                @Override
                public void call(LoginInfo loginInfo) {
                    deepLinkHandler.handleNewIntent(MainActivity.this, intent);
                }
            });
        }
    }

    /**
     * The sign-in and three-meals tasks both live in the task centre.
     */
    public void openTask(TaskEnum te) {
        // Every value of te, null included, opens the same task list screen.
        startActivity(new Intent(this, TasksActivity.class));
    }

    /**
     * Parsed launch options. Without an intent or the extras, both flags default to true, and the
     * URI fields stay null when there is no data URI.
     */
    private static class IntentParams {
        String uriAuthority;
        String queryFrom;
        String uriPath;
        boolean showSplashAd = true;
        boolean minorsAlert = true;
        String queryTab;

        static IntentParams fromIntent(@Nullable Intent intent) {
            IntentParams params = new IntentParams();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    params.queryFrom = uri.getQueryParameter("from");
                    params.uriPath = uri.getPath();
                    params.uriAuthority = uri.getAuthority();
                }

                params.showSplashAd = intent.getBooleanExtra("showSplashAd", true);
                params.minorsAlert = intent.getBooleanExtra("minorsAlert", true);
            }
            return params;
        }

        @Override
        public String toString() {
            return "IntentParams{" +
                    "uriAuthority='" + uriAuthority + '\'' +
                    ", queryFrom='" + queryFrom + '\'' +
                    ", uriPath='" + uriPath + '\'' +
                    ", showSplashAd=" + showSplashAd +
                    ", minorsAlert=" + minorsAlert +
                    ", queryTab='" + queryTab + '\'' +
                    '}';
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Recomputes walletRect only for the wallet icon and only when its bounds changed.
        // getLocationOnScreen gives the top-left corner and the measured size gives the rest.
        // Example: an icon at (900, 60) measuring 60 by 60 gives Rect(900, 60, 960, 120).
        if (v == walletView) {
            if (left != oldLeft || top != oldTop || bottom != oldBottom || right != oldRight) {
                DebugLogUtil.d(pageTag, "mIvWallet onLayoutChange");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                walletRect = new Rect(location[0], location[1], location[0] + v.getMeasuredWidth(),
                        location[1] + v.getMeasuredHeight());
            }
        }
    }
}
