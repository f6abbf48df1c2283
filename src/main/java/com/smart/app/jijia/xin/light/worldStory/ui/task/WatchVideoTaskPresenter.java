/*
 * Drives one "watch a rewarded video" task row. bind supplies the task, fillView derives its
 * TaskState from a WatchVideoRecord persisted in LocalStore, and updateButton maps that state onto
 * the action button and tag. Clicking either shows a rewarded video ad (UnDone), claims coins from
 * the server (DoneUnReward), or re-evaluates the state (End). A finished ad saves the record with
 * hasReward false and a successful claim saves it with hasReward true, so an unclaimed reward
 * survives a restart. While the interval since the last claim runs, a one-second tick posted on
 * the task view counts down until the state returns to UnDone.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.ad.RewardAdWrapper;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.JsonUtils;
import com.smart.system.infostream.SmartInfoStream;

public class WatchVideoTaskPresenter extends BaseRewardTaskPresenter<TaskInfo.WatchVideo> implements View.OnClickListener {
    static String TAG = "WatchVideoTaskPresenter";

    private final TaskView taskView;
    private final Activity activity;

    /**
     * Cached record, loaded once in the constructor and then changed in place by saveRecord.
     */
    private WatchVideoRecord watchVideoRecord;
    private TaskInfo.WatchVideo watchVideo;
    /**
     * Set while an income post is in flight; cleared in both onError and onSuccess.
     */
    private boolean incomeRequesting = false;

    public WatchVideoTaskPresenter(Activity activity, TaskView taskView) {
        this.taskView = taskView;
        this.activity = activity;
        this.taskView.actionButton.setOnClickListener(this);
        // Loaded before any fillView call, since fillView reads the record's fields without a null
        // check.
        this.watchVideoRecord = getWatchVideoRecord();
    }

    /**
     * Activated gives the claimable look. CountDown disables the button and leaves the tag alone
     * because startCountDown writes the remaining time there, while the other states hide it. End
     * looks the same as UnDone and differs only in how onClickBtn treats it.
     */
    private void updateButton(TaskState taskState) {
        if (TaskState.DoneUnReward == taskState) {
            taskView.actionButton.setText("领取");
            taskView.actionButton.setActivated(true);
            taskView.actionButton.setEnabled(true);
            taskView.tagView.setVisibility(View.GONE);
        } else if (TaskState.CountDown == taskState) {
            taskView.actionButton.setText("待领取");
            taskView.actionButton.setEnabled(false);
            taskView.actionButton.setActivated(false);
        } else if (TaskState.UnDone == taskState) {
            taskView.actionButton.setText("去完成");
            taskView.actionButton.setEnabled(true);
            taskView.actionButton.setActivated(false);
            taskView.tagView.setVisibility(View.GONE);
        } else if (TaskState.End == taskState) {
            taskView.actionButton.setText("去完成");
            taskView.actionButton.setEnabled(true);
            taskView.actionButton.setActivated(false);
            taskView.tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Set by destroy so that pending or new ticks stop rescheduling.
     */
    private boolean destroyed;

    /**
     * Each tick receives the second it was posted with and restarts the countdown one lower;
     * posted with 5, it fires after one second and starts 4.
     */
    private Callback<Integer> countDownCallback = new Callback<Integer>() {
        @Override
        public void call(@Nullable Integer arg) {
            startCountDown(arg - 1);
        }
    };

    private void startCountDown(int second) {
        if (destroyed) {
            return;
        }
        if (second > 0) {//更新倒计时
            // The same callback instance is re-posted, so removing it first keeps at most one tick
            // pending.
            taskView.removeCallbacks(countDownCallback);
            taskView.postDelayed(countDownCallback.setArg(second), 1000);
            taskView.tagView.setVisibility(View.VISIBLE);
            taskView.tagView.setText(DateUtils.formatCountDown(second));
        } else {
            // At zero the interval is over and the task becomes doable again without re-reading
            // the record; watchVideo must be non-null here.
            watchVideo.taskState = TaskState.UnDone;
            updateButton(watchVideo.taskState);
        }
    }


    /**
     * 查询记录
     */
    @NonNull
    private WatchVideoRecord getWatchVideoRecord() {
        // Only the first call reads LocalStore. When parsing yields nothing, a default record is
        // used with lastTime 0 and hasReward true, so a fresh install computes a huge elapsed time
        // and shows UnDone unless the daily maximum is reached.
        if (watchVideoRecord == null) {
            String data = LocalStore.getString("task_last_watch_video_record", null);
            DebugLogUtil.d(TAG, "getWatchVideoRecord json:" + data);
            watchVideoRecord = JsonUtils.fromJson(data, WatchVideoRecord.class);
            if (watchVideoRecord == null) {
                watchVideoRecord = new WatchVideoRecord();
            }
        }
        return watchVideoRecord;
    }

    private void onClickBtn() {
        // Captured so the ad callback claims for the task seen at click time even if bind replaces
        // the field meanwhile.
        final TaskInfo.WatchVideo watchVideo = this.watchVideo;
        DebugLogUtil.d(TAG, "onClickBtn " + watchVideo);
        if (DataModel.getLoginModel().isLoggedIn()) {//已登录
            if (watchVideo == null) {
                return;
            }
            TaskState taskState = watchVideo.taskState;
            if (taskState == TaskState.End) {//已到达上限
                // While the daily maximum still holds, the click only shows a toast. Otherwise the
                // state is recomputed and the click replayed, so the branch for the new state
                // runs.
                if (RewardAdUI.isRewardAdMaximum()) {
                    Toast.makeText(MyApplication.getContext(), "今日已达上限", Toast.LENGTH_SHORT).show();
                    return;
                }
                fillView();
                taskView.actionButton.performClick();
            } else if (taskState == TaskState.DoneUnReward) {
                // Claims with the ecpm and transId saved when the ad finished, which lets a claim
                // that failed earlier, or one left unclaimed before an app restart, be retried.
                requestIncome(watchVideo, "click DoneUnReward", watchVideoRecord.ecpm, watchVideoRecord.transId);
            } else if (taskState == TaskState.UnDone) {
                final String posId = RewardAdUI.getRewardVideoAdId();
                final String userId = DataModel.getLoginModel().getUserId();
                long transactionTime = TimeUtil.currentTimeMillis();
                // The extra info combines the position id, the value 13 and this click's time, and
                // is passed to the ad together with the user id.
                String extraInfo = RewardAdUI.buildExtraInfo(posId, 13, transactionTime);
                DebugLogUtil.e(TAG, "showAd extraInfo:%s", extraInfo);
                RewardAdWrapper.showRewardAd("", activity, "", posId, extraInfo, userId, new RewardAdWrapper.RewardCallback() {
                    @Override
                    public void onRewardFailed(String msg) {
                        if (DebugLogUtil.isDebug()) {
                            Toast.makeText(MyApplication.getContext(), "debug 视频广告 onRewardFail", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRewarded(boolean verify, String mixedEcpm, RewardBundleModel rewardBundleModel) {
                        if (DebugLogUtil.isDebug()) {
                            Toast.makeText(MyApplication.getContext(), "debug 视频广告 onRewardSuccess", Toast.LENGTH_SHORT).show();
                        }
                        EventReporter.reportRewardArrived(posId, verify, 13, 13, mixedEcpm, rewardBundleModel);
                        // Saved with hasReward false before claiming, so if the claim fails or the
                        // app closes, fillView shows DoneUnReward and the saved ecpm and transId
                        // allow another claim.
                        saveRecord(TimeUtil.currentTimeMillis(), false, mixedEcpm, rewardBundleModel.getTransId());
                        fillView();
                        requestIncome(watchVideo, "onRewardSuccess", mixedEcpm, rewardBundleModel.getTransId());
                        // 完成一次
                        RewardAdUI.addDayRewardAdCount();
                    }
                });
            }
        } else {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestIncome(TaskInfo.WatchVideo watchVideo, String src, String mixedEcpm, String transId) {
        DebugLogUtil.d(TAG, "reqIncome mIsIncomeRequesting:" + incomeRequesting + ", scene:" + src);
        // A call while a post is pending is dropped, for example a tap on the claim button during
        // the claim started by onRewarded.
        if (incomeRequesting) {
            return;
        }
        incomeRequesting = true;
        ApiClient.postIncome(13, null, null, 13, null,
                mixedEcpm, transId, new ResultCallback<JsonResult2<IncomeInfo>>() {
                    @Override
                    protected void onError(ResultCode result) {
                        incomeRequesting = false;
                        // A device time error gets a message about the system clock and other
                        // errors a generic failure. The record keeps hasReward false, so the
                        // button stays claimable.
                        Toast.makeText(MyApplication.getContext(), result == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                        EventReporter.reportGetCoin(7, 0, result, 0);

                        DebugLogUtil.logFormat("领取[RewardAd任务]金币[失败%d]", result.code);
                    }

                    @Override
                    protected void onSuccess(@NonNull JsonResult2<IncomeInfo> data) {
                        IncomeInfo incomeInfo = data.data;
                        incomeRequesting = false;
                        // Only code 0 with a body counts. Otherwise nothing is saved and no toast
                        // is shown, so the button remains claimable.
                        if (data.code == 0 && incomeInfo != null) {
                            DataModel.getUserModel().updateIncome(incomeInfo);
                            // Marks the reward claimed and stamps lastTime with the claim time, so
                            // the interval countdown starts from the claim.
                            saveRecord(TimeUtil.currentTimeMillis(), true, mixedEcpm, transId);
                            fillView();
                            // A missing increment counts as 0 for both the animation and the
                            // report.
                            int increment = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                            DebugLogUtil.logFormat("领取[RewardAd任务]金币[成功][%d]", increment);
                            RewardAdUI.queueCoinsAnimation(new Class[]{activity.getClass()}, increment);
                            EventReporter.reportGetCoin(7, 1, ErrorCodes.nullError, increment);
                        } else {
                            DebugLogUtil.logFormat("领取[RewardAd任务]金币[失败%d]", data.code);

                            EventReporter.reportGetCoin(7, 0, ErrorCodes.unknownError, 0);
                        }
                    }
                });
    }

    /**
     * 更新记录，lastTime 或 hasReward 变化时才写入本地
     */
    private void saveRecord(Long lastTime, Boolean hasReward, String mixedEcpm, String transId) {
        // Only changes to lastTime or hasReward trigger a write. ecpm and transId are always set
        // in memory but reach storage only together with such a change, which the ad path provides
        // through its new lastTime.
        boolean needUpdate = false;
        if (lastTime != null) {
            // A null argument leaves its field as is; non-null values are unboxed for the
            // comparison.
            if (watchVideoRecord.lastTime != lastTime) {
                watchVideoRecord.lastTime = lastTime;
                needUpdate = true;
            }
        }
        if (hasReward != null) {
            if (watchVideoRecord.hasReward != hasReward) {
                watchVideoRecord.hasReward = hasReward;
                needUpdate = true;
            }
        }
        watchVideoRecord.ecpm = mixedEcpm;
        watchVideoRecord.transId = transId;
        if (needUpdate) {
            LocalStore.putString("task_last_watch_video_record", CommonUtils.toJson(watchVideoRecord));
        }
    }

    /**
     * 填充界面
     */
    private void fillView() {
        // Any pending tick is cancelled first, so refilling never leaves two countdowns running.
        taskView.removeCallbacks(countDownCallback);
        TaskInfo.WatchVideo watchVideo = this.watchVideo;
        if (watchVideo != null) {
            taskView.descView.setText("+" + TaskInfoModel.toCoin(watchVideo.getCoins()));
            // The absolute value keeps the elapsed time positive when the clock is behind
            // lastTime; lastTime 10,000 ms ahead of now gives 10,000.
            long delay = Math.abs(TimeUtil.currentTimeMillis() - watchVideoRecord.lastTime);
            // An unclaimed reward takes priority over both the daily maximum and the interval.
            if (!watchVideoRecord.hasReward) {//未领取金币
                watchVideo.taskState = TaskState.DoneUnReward;
            } else {
                if(RewardAdUI.isRewardAdMaximum()) {
                    watchVideo.taskState = TaskState.End;
                }else {
                    // interval is compared in milliseconds, the same unit as delay.
                    if (delay >= watchVideo.interval) {//间隔已过
                        watchVideo.taskState = TaskState.UnDone;
                    } else {
                        watchVideo.taskState = TaskState.CountDown;
                    }
                }
            }
            DebugLogUtil.d(TAG, "fillView watchVideo:" + watchVideo);
            updateButton(watchVideo.taskState);

            if (watchVideo.taskState == TaskState.CountDown) {
                // The remaining milliseconds are truncated to whole seconds. For example, an
                // interval of 60,000 and a delay of 59,500 leave 500 ms, which becomes 0 s and
                // goes straight to UnDone.
                delay = watchVideo.interval - delay;
                DebugLogUtil.d(TAG, "fillView delay:" + delay);
                startCountDown((int) (delay / 1000));
            }
        } else {
            // Without a task, only the button text is reset; the tag and state are left as they
            // were.
            taskView.actionButton.setText("去完成");
        }
    }

    /**
     * After this, startCountDown returns at once, including when reached from fillView.
     */
    public void destroy() {
        destroyed = true;
        taskView.removeCallbacks(countDownCallback);
    }

    public void bind(@Nullable TaskInfo.WatchVideo watchVideo) {
        this.watchVideo = watchVideo;
        // The row is hidden when there is no task or the app runs in market audit mode.
        if (watchVideo == null || SmartInfoStream.isAppMarketAuditMode()) {
            taskView.setVisibility(View.GONE);
            // A tick left running would reset the missing task at zero.
            taskView.removeCallbacks(countDownCallback);
        } else {
            taskView.setVisibility(View.VISIBLE);
            fillView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == taskView.actionButton) {
            onClickBtn();
        }
    }

    /**
     * Stored as JSON in LocalStore through the Expose and SerializedName fields. lastTime 0 means
     * no recorded time, and hasReward defaults to true so a fresh record is not read as an
     * unclaimed reward.
     */
    @Keep
    private static class WatchVideoRecord {
        @Expose
        @SerializedName("lastTime")
        long lastTime;

        @Expose
        @SerializedName("hasReward")
        boolean hasReward = true;

        @Expose
        @SerializedName("ecpm")
        String ecpm;

        @Expose
        @SerializedName("transId")
        String transId;
    }
}
