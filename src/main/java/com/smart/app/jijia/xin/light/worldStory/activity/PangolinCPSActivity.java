/*
 * Shows a web landing page that promotes a target app and, when coins are offered, runs a
 * 60-second countdown that ends in a reward dialog. The dialog's confirm button tries the deep
 * link, then the fallback link in the web view, then the app store. Callers pass an
 * ActivityStartListener to launch; it is stored in a static map under a start id carried in the
 * intent and fired once when the target app is opened. Lifecycle callbacks pause and resume the
 * countdown, total up the time the page is visible, and drop leftover listeners and report the
 * outcome on destroy.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.LoadingDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.RewardCoinDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.webkit.CustomWebView;
import com.smart.app.jijia.xin.light.worldStory.ui.webkit.WebViewCallback;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CountDownHelper;
import com.smart.app.jijia.xin.light.worldStory.widget.CircleProgressView;
import com.smart.app.jijia.xin.light.worldStory.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 穿山甲 CPS
 */
public class PangolinCPSActivity extends BaseActivity implements WebViewCallback, View.OnClickListener {

    /**
     * Shared across instances so listeners registered by the caller in launch survive until this
     * activity picks them up by start id; entries leave only through notifyActivityStart or
     * onDestroy.
     */
    static HashMap<String, List<ActivityStartListener>> pendingListeners = new HashMap<>();
    static long countDownMillis = 60 * 1000;
    static String targetPackage = "com.ss.android.ugc.aweme"; // 抖音应用包名

    private static class PangolinParams {
        String url;
        String title;
        String startId;

        String deeplink;
        String zlink;

        int coins;

        boolean showWhenLocked;
    }

    private PangolinParams params;
    private CustomWebView webView;
    private View backButton;

    private View countdownView;
    private CircleProgressView progressView;
    private TextView countdownText;

    private List<String> startIds = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private CountDownHelper countDownTimer;
    private Dialog dialog;
    private boolean adShowing = false;
    private boolean appOpened = false; // 是否已经拉起了应用
    private String resultAction = "only_show"; // 操作结果

    private long foregroundStartTime = 0;
    private long foregroundDuration; // milliseconds

    private boolean appInstalled; //应用是否安装


    private Runnable hideDialogTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };


    private void showCpsDialog() {
        dialog = LoadingDialog.createLoadingDialogWithMessage(this, false);
    }


    /** 拉起Activity的回调监听 */
    public interface ActivityStartListener {
        void onActivityStart(String deeplink, String packageName);
    }

    /**
     * The start id is the elapsed-realtime millisecond count as a string, so two launches in the
     * same millisecond share one listener list.
     */
    public static void launch(Activity activity, String title, String url, String deeplink, String zlink, int coins, PangolinCPSActivity.ActivityStartListener listener) {
        String startId = String.valueOf(SystemClock.elapsedRealtime());
        if (listener != null) {
            List<ActivityStartListener> list = pendingListeners.get(startId);
            if (list == null) {
                list = new ArrayList<>();
                pendingListeners.put(startId, list);
            }
            CommonUtils.addIfAbsent(list, listener);
        }

        Intent intent = new Intent(activity, PangolinCPSActivity.class)
                .putExtra("title", title)
                .putExtra("deeplink", deeplink)
                .putExtra("zlink", zlink)
                .putExtra("coins", coins)
                .putExtra("startId", startId)
                .setPackage(activity.getPackageName())
                .setData(Uri.parse(url));

        activity.startActivity(intent);
    }

    /**
     * Runs only when a reward is offered and the target app has not been opened yet. Worked
     * example for a tick: with 30,500 ms left, percent is about 0.508, the text shows 30 and the
     * ring is at about 49.2 percent.
     */
    private void startCountDownTimer() {
        if (params.coins > 0 && !appOpened) {
            DebugLogUtil.d("PangolinCPSActivity", "startCountDownTimer");
            final long totalMillis = countDownMillis;
            final int totalSec = (int) (totalMillis / 1000);

            countdownView.setVisibility(View.VISIBLE);
            countdownText.setText(String.valueOf(totalMillis / 1000));

            (countDownTimer = new CountDownHelper() {
                @Override
                protected void onTick(long millisUntilFinished) {
                    float percent = (float) millisUntilFinished / totalMillis;
                    int leftSec = (int) (totalSec * percent);
                    DebugLogUtil.e("PangolinCPSActivity",
                            "onTick millisUntilFinished[%d], progress[%.2f] sec[%d]",
                            millisUntilFinished, percent, leftSec);

                    countdownText.setText(String.valueOf(leftSec));
                    progressView.setProgress(100.0f - percent * 100.0f);

                    // Stopping first nulls the timer, so the pause inside showRewardDialog does
                    // nothing, and closing that dialog later makes resumeCountDownTimer start a
                    // fresh full countdown.
                    if (millisUntilFinished == 0) {
                        stopCountDownTimer();
                        showRewardDialog("countdown_end");
                    }
                }
            }).start(totalMillis, 200);
        }
    }

    private void stopCountDownTimer() {
        // Hides the countdown view even when no timer is running; with no coins the view is never
        // touched.
        if (params.coins > 0) {
            DebugLogUtil.d("PangolinCPSActivity", "stopCountDownTimer");
            countdownView.setVisibility(View.GONE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            ActivityUtils.dismissDialog(dialog);
            dialog = null;
        }
    }

    private void openAppstore() {
        CommonUtils.openMarket(this, targetPackage);
    }

    /**
     * Removing each list from the static map means every listener fires at most once, even if the
     * target app is opened again.
     */
    private void notifyActivityStart(String deeplink, String packageName) {
        for (int i = 0; i < startIds.size(); i++) {
            String startId = startIds.get(i);
            List<ActivityStartListener> listeners = pendingListeners.remove(startId);
            DebugLogUtil.e("PangolinCPSActivity", "notifyActivityStart startId[%s], list[%s]", startId, listeners);
            if (!CommonUtils.isEmpty(listeners)) {
                for (ActivityStartListener listener : listeners) {
                    listener.onActivityStart(deeplink, packageName);
                }
            }
        }
    }


    /**
     * Reads the extras written by launch; showWhenLocked is read as well, though launch never sets
     * it, so it stays false unless another caller adds it.
     */
    private PangolinParams parseParams(Intent intent) {
        PangolinParams params = new PangolinParams();
        params.showWhenLocked = intent.getBooleanExtra("showWhenLocked", false);
        params.title = intent.getStringExtra("title");
        params.startId = intent.getStringExtra("startId");
        params.deeplink = intent.getStringExtra("deeplink");
        params.zlink = intent.getStringExtra("zlink");
        params.coins = intent.getIntExtra("coins", 0);

        // 对 URL 解码
        if (intent.getData() != null) {
            try {
                // The data URI is URL-decoded before use, and the decoded form is what
                // onWebViewProgressChanged compares against; if decoding throws, url stays null
                // and onCreate loads nothing.
                params.url = URLDecoder.decode(intent.getData().toString(), "utf-8");
            } catch (Exception e) {
                DebugLogUtil.logThrowable("PangolinCPSActivity", "URLDecoder.decode", e);
            }
        }

        return params;
    }

    private void pauseCountDownTimer() {
        if (params.coins > 0 && countDownTimer != null) {
            DebugLogUtil.d("PangolinCPSActivity", "pauseCountDownTimer");
            countDownTimer.pause();
        }
    }

    /**
     * If no timer exists but coins are offered and the app is not open, this starts a new full
     * countdown instead of resuming; once the app has opened, nothing restarts it.
     */
    private void resumeCountDownTimer() {
        if (params.coins > 0 && !appOpened) {
            DebugLogUtil.d("PangolinCPSActivity", "resumeCountDownTimer");
            if (countDownTimer != null) {
                countDownTimer.resume();
            } else {
                startCountDownTimer();
            }
        }
    }

    /**
     * adShowing stops onResume from restarting the countdown while the dialog is up; the primary
     * and close buttons clear it.
     */
    private void showRewardDialog(final String action) {
        pauseCountDownTimer();
        adShowing = true;
        //弹窗展示
        EventReporter.reportH5TtCpsDialog("show", action, null, appInstalled);
        RewardCoinDialog.showRewardCoinDialog(this, "h5_tt_cps", DataModel.getCommonFeedAdId(),
                params.title, params.coins, new RewardCoinDialog.RewardCoinListener() {
                    @Override
                    public void onSecondary() {
                        //点击取消
                        EventReporter.reportH5TtCpsDialog("disappear", action, "ignore", appInstalled);
                    }

                    @Override
                    public void onPrimary() {
                        adShowing = false;
                        // Fallback order is the deep link, then the fallback link loaded in the
                        // web view, then the app store listing for the target package.
                        if (!CommonUtils.startAppByUri(PangolinCPSActivity.this, params.deeplink)) {
                            if (!TextUtils.isEmpty(params.zlink)) {
                                webView.loadUrl(params.zlink);
                                //点击确认按钮，拉起网页
                                EventReporter.reportH5TtCpsDialog("disappear", action, "openZlink", appInstalled);
                            } else {
                                openAppstore();
                                //点击确认按钮，引导下载
                                EventReporter.reportH5TtCpsDialog("disappear", action, "gotoAppstore", appInstalled);
                            }
                        } else {
                            // A successful deep link is reported through the same path as a start
                            // the web view detects, so listeners fire and the countdown stops.
                            onActivityStart(params.deeplink, targetPackage);
                            //点击确认按钮，拉起应用
                            EventReporter.reportH5TtCpsDialog("disappear", action, "openApp", appInstalled);
                        }
                    }

                    @Override
                    public void close() {
                        adShowing = false;
                        resumeCountDownTimer();
                        //点击关闭
                        EventReporter.reportH5TtCpsDialog("disappear", action, "close", appInstalled);
                    }
                });
    }

    /**
     * Any download the page starts is replaced by opening the app store listing for the target
     * package.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        resultAction = "gotoAppstore";
        openAppstore();
    }

    @Override
    public void onWebViewProgressChanged(WebView view, int newProgress) {
        String curLoadUrl = view.getUrl();
        // Only the first page counts; when it reaches 100 the loading dialog closes 2 seconds
        // later. Removing callbacks first keeps repeated 100 events from stacking and also cancels
        // the 6-second fallback posted in onCreate.
        if (curLoadUrl != null && curLoadUrl.equals(params.url)) {
            if (newProgress == 100) {
                handler.removeCallbacks(hideDialogTask);
                handler.postDelayed(hideDialogTask, 2000);
            }
        }
        DebugLogUtil.e("PangolinCPSActivity", "onWebViewProgressChanged url:%s, newProgress:%d", curLoadUrl, newProgress);
    }

    @Override
    public void onWebViewReceivedTitle(WebView view, String title) {

    }

    /**
     * Setting appOpened blocks any later start or resume of the countdown.
     */
    @Override
    public void onActivityStart(String deeplink, String packageName) {
        DebugLogUtil.e("PangolinCPSActivity", "onWebViewActivityStart deeplink[%s], packageName[%s]", deeplink, packageName);
        appOpened = true;
        resultAction = "openApp";
        stopCountDownTimer();
        notifyActivityStart(deeplink, packageName);
    }


    @Override
    public void onBackPressed() {
        // Web history is stepped back first; the activity closes only when there is no page to go
        // back to.
        if (!webView.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == countdownView) {
            showRewardDialog("countdown_click");
        } else if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, 0xFFEF3737, Color.WHITE, false);

        Intent intent = getIntent();
        // Without an intent there are no parameters, so the screen closes right away.
        if (intent == null) {
            finish();
            return;
        }

        params = parseParams(intent);
        if (params.showWhenLocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        setContentView(2131427359);

        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.btnBack);

        countdownView = findViewById(2131296888);
        progressView = findViewById(2131297779);
        countdownText = findViewById(2131298010);

        backButton.setOnClickListener(this);
        countdownView.setOnClickListener(this);

        // The callback is set before the first load so progress and app-start events from that
        // load reach this activity.
        webView.setWebViewCallback(this);
        webView.setupDownloadListener();
        DebugLogUtil.d("PangolinCPSActivity", "mIntentParams：" + params);
        if (params.url != null) {
            webView.loadUrl(params.url);
        }

        // Records this instance's start id so notifyActivityStart and onDestroy can find its
        // listeners.
        CommonUtils.addIfAbsent(startIds, params.startId);

        startCountDownTimer();

        appInstalled = CommonUtils.getPackageInfo(this.getApplicationContext(), targetPackage) != null;

        //dialog弹窗
        showCpsDialog();

        //若超过6秒则自动结束loading弹窗
        handler.postDelayed(hideDialogTask, 6000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogUtil.e("PangolinCPSActivity", "onDestroy mForegroundDuration[%d]", foregroundDuration);
        webView.destroyWebView();

        stopCountDownTimer();
        // Listeners whose app was never opened are dropped here so the static map does not keep
        // them after this screen is gone.
        for (String startId : startIds) {
            pendingListeners.remove(startId);
        }
        startIds.clear();
        //退出H5广告落地页
        EventReporter.reportH5TtCps(foregroundDuration, resultAction, appInstalled);

        dismissDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseWebView();
        pauseCountDownTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeWebView();
        if (!adShowing) {
            resumeCountDownTimer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Elapsed realtime is used so changes to the wall clock do not distort the measured time.
        foregroundStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds one visible span, for example started at 10,000 ms and stopped at 25,000 ms adds
        // 15,000 ms; the zero check skips a stop that had no matching start.
        if (foregroundStartTime > 0) {
            long duration = SystemClock.elapsedRealtime() - foregroundStartTime;
            foregroundStartTime = 0;
            foregroundDuration += duration;
        }
    }


}
