/*
 * Runs the reward-task card for watching videos for a set time, binding a WatchTaskView to a
 * TaskInfo.HoriVTime record. Its flow matches the video-count presenter: task data arrives through
 * onResult, which shows, saves and reports it. Claims go from handleButtonClick through the shared
 * HoriVCountPresenter.reportTask to requestIncome, which marks the task End and shows the reward
 * dialog. Times in the record are milliseconds, turned into minutes and seconds for display.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskEnum;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragment;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.WatchTaskView;
import com.smart.system.commonlib.Callback;
import com.smart.system.infostream.SmartInfoStream;

public class HoriVTimePresenter extends BaseRewardTaskPresenter<TaskInfo.HoriVTime>
        implements ResultCallback<TaskInfo.HoriVTime>, View.OnClickListener {
    static String TAG = "HoriVTimePresenter";
    private Activity activity;
    private WatchTaskView taskView;
    private TaskInfo.HoriVTime task;
    /**
     * True while an income request is in flight, and cleared only in that request's onSuccess or
     * onError, so repeat claims are dropped meanwhile.
     */
    private boolean isIncomeRequesting = false;

    public HoriVTimePresenter(Activity activity, WatchTaskView taskView) {
        this.activity = activity;
        this.taskView = taskView;
        taskView.actionButton.setOnClickListener(this);
        this.taskView.setOnClickListener(this);
        // Stays registered until unregisterListener removes it.
        DataModel.getTaskModel().addTaskInfoCallback(this);
    }

    /**
     * States other than these three leave the button unchanged.
     */
    private void updateButtonState(TaskState taskState) {
        if (TaskState.DoneUnReward == taskState) {
            taskView.actionButton.setText("领取");
            taskView.actionButton.setActivated(true);
            taskView.actionButton.setEnabled(true);
        } else if (TaskState.End == taskState) {
            taskView.actionButton.setText("已领取");
            taskView.actionButton.setEnabled(false);
            taskView.actionButton.setActivated(false);
        } else if (TaskState.UnDone == taskState) {
            taskView.actionButton.setText("去完成");
            taskView.actionButton.setEnabled(true);
        }
    }

    private void handleButtonClick() {
        // The login toast takes precedence even before any task is loaded.
        if (!DataModel.getLoginModel().isLoggedIn()) {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        TaskInfo.HoriVTime info = this.task;
        DebugLogUtil.d(TAG, "onClickBtn " + info);
        if (null == info) {
            return;
        }

        // End state matches neither branch, so a claimed task's button does nothing.
        TaskState taskState = info.taskState;
        if (taskState == TaskState.UnDone) {
            showRewardPage();
        } else if (taskState == TaskState.DoneUnReward) {
            // Uses the count presenter's static reporter. Income is requested only after the end
            // report succeeds or was already recorded; if the start was never recorded the
            // callback gets false and the failure toast shows.
            HoriVCountPresenter.reportTask(TaskEnum.horiVTime, info, new Callback<Boolean>() {
                @Override
                public void call(Boolean flag) {
                    if (flag)
                        requestIncome(info);
                    else
                        Toast.makeText(MyApplication.getContext(), "金币领取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void requestIncome(TaskInfo.HoriVTime info) {
        DebugLogUtil.d(TAG, "reqIncome mIsIncomeRequesting:" + isIncomeRequesting);
        // Repeat taps during a pending claim are ignored silently.
        if (isIncomeRequesting) {
            return;
        }
        isIncomeRequesting = true;
            ApiClient.postIncome(19, info.coins, info.cashCoupon, null, new com.smart.app.jijia.xin.light.worldStory.network.ResultCallback<JsonResult2<IncomeInfo>>() {
                @Override
                protected void onSuccess(@NonNull JsonResult2<IncomeInfo> result) {
                    isIncomeRequesting = false;
                    IncomeInfo incomeInfo = result.data;
                    int errorCode = result.code;
                    // A reply counts as success only with code 0 and data present; otherwise only
                    // failure analytics are sent.
                    if (errorCode == 0 && null != incomeInfo) {
                        DataModel.getUserModel().updateIncome(incomeInfo);
                        // Marked End before saving so the record and the redrawn button both read
                        // as claimed.
                        info.taskState = TaskState.End;
                        info.status = 1;
                        DataModel.getTaskModel().updateRecord(TaskEnum.horiVTime, info);
                        refreshViews();
                        int detailCoins = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                        int couponNum = CommonUtils.getIntOrDefault(incomeInfo.curCoupon, 0);
                        DebugLogUtil.logFormat("[视频计时]金币[成功][%d,%d]", detailCoins, couponNum);
                        RewardAdUI.showRewardAdDialog(activity, info.feedAdId, info.interstitialAdId, 13, 19, 12, detailCoins, couponNum, TaskInfoModel.toCoin(info.getExtraCoins()), "ct_shortvideo_time");
                        EventReporter.reportGetTicket("shortvideo_time", 1, ErrorCodes.nullError, couponNum);
                        EventReporter.reportGetCoin(11, 1, ErrorCodes.nullError, detailCoins);
                    } else {
                        DebugLogUtil.logFormat("[视频计时]金币[失败%d]", errorCode);
                        EventReporter.reportGetTicket("shortvideo_time", 0, ErrorCodes.unknownError, 0);
                        EventReporter.reportGetCoin(11, 0, ErrorCodes.unknownError, 0);
                    }
                }

                @Override
                protected void onError(ResultCode resultCode) {
                    isIncomeRequesting = false;
                    // Device-time errors get a specific message; all others share the generic
                    // claim failure.
                    Toast.makeText(MyApplication.getContext(), resultCode == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                    EventReporter.reportGetCoin(11, 0, resultCode, 0);
                    EventReporter.reportGetTicket("shortvideo_time", 0, resultCode, 0);
                    DebugLogUtil.logFormat("[视频计时]金币[失败%d]", resultCode.code);
                }

            });
    }

    private void showRewardPage() {
        if (null != task)
            RewardFragment.startRewardNewsActivity(activity, TaskEnum.horiVTime, task);
    }

    /**
     * The local variable shadows the field but holds the same record.
     */
    private void refreshViews() {
        TaskInfo.TaskCount task = this.task;
        if (null == task) {
            this.taskView.coinsView.setText(null);
            updateButtonState(TaskState.UnDone);
            taskView.progressBar.setProgress(0);
            taskView.titleView.setText("看视频10分钟");
            taskView.subtitleView.setText("今日已浏览0分00秒");
        } else {
            taskView.coinsView.setText("+" + TaskInfoModel.toCoin(task.coins));
            taskView.setCashCouponCount(TaskInfoModel.toTicket(task.cashCoupon));
            updateButtonState(task.taskState);
            // Progress on a 0–600 scale from milliseconds: 125000 of 600000 gives 125000 * 600 /
            // 600000 = 125.
            taskView.progressBar.setProgress(task.hasDoneTime * 600 / task.time);
            // times are in milliseconds
            taskView.titleView.setText("看视频" + task.time / 60000 + "分钟");
            // Minutes and the remaining seconds: 125000 ms shows "2分5秒". Seconds are not
            // zero-padded, unlike the "0分00秒" placeholder.
            taskView.subtitleView.setText("今日已浏览" + task.hasDoneTime / 60000
                    + "分" + task.hasDoneTime % 60000 / 1000
                    + "秒");
        }
    }

    public void unregisterListener() {
        DataModel.getTaskModel().removeTaskInfoCallback(this);
    }

    /**
     * Hidden when there is no task or in app-market audit mode; the show event is reported only
     * when the card is made visible.
     */
    public void setTask(@Nullable TaskInfo.HoriVTime task) {
        this.task = task;
        if (null != task && !SmartInfoStream.isAppMarketAuditMode()) {
            this.taskView.setVisibility(View.VISIBLE);
            refreshViews();
            EventReporter.reportNewsTaskShow("shortvideo_time", EventReporter.TaskStateLabels.getStateLabel(task.taskState));
        } else
            this.taskView.setVisibility(View.GONE);
    }

    /**
     * Shows, saves, then reports with no callback, so only pending start or end reports are sent.
     */
    @Override
    public void onResult(@NonNull TaskInfo.HoriVTime task) {
        setTask(task);
        DataModel.getTaskModel().updateRecord(TaskEnum.horiVTime, task);
        HoriVCountPresenter.reportTask(TaskEnum.horiVTime, task, null);
    }

    @Override
    public void onClick(View view) {
        // The state is captured before the click is handled, so analytics get the state at the
        // moment of the tap.
        TaskInfo.TaskCount info = this.task;
        if (view == this.taskView.actionButton) {
            handleButtonClick();
            if (null != info)
                EventReporter.reportNewsTaskClick("shortvideo_time", EventReporter.TaskStateLabels.getStateLabel(info.taskState));

        } else if (view == this.taskView) {
            // The card body opens the task page without the login check or any state check.
            showRewardPage();
            if (null != info)
                EventReporter.reportNewsTaskClick("shortvideo_time", EventReporter.TaskStateLabels.getStateLabel(info.taskState));
        }
    }
}
