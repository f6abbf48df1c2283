/*
 * Runs one reward-task card in which the user plays a set number of videos, binding a
 * WatchTaskView to a TaskInfo.HoriVCount record. Task data arrives through onResult from the task
 * model, where the constructor registers this presenter. onResult shows the record, saves it and
 * sends start or end reports to the server. A claim flows from a button click through
 * handleButtonClick and reportTask (end report) to requestIncome, which marks the task End, saves
 * it, redraws the card and shows the reward dialog. unregisterListener detaches the presenter from
 * the model.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import android.text.TextUtils;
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
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.app.jijia.xin.light.worldStory.widget.WatchTaskView;
import com.smart.system.commonlib.Callback;
import com.smart.system.infostream.SmartInfoStream;

public class HoriVCountPresenter extends BaseRewardTaskPresenter<TaskInfo.HoriVCount>
        implements ResultCallback<TaskInfo.HoriVCount>, View.OnClickListener {
    /**
     * Log tag; reportTask is static and logs through DebugLogUtil.logFormat instead.
     */
    static String TAG = "HoriVCountPresenter";
    private Activity activity;
    private WatchTaskView taskView;
    /**
     * Latest record from setTask; it is null until the first result arrives, and every handler
     * checks for that.
     */
    private TaskInfo.HoriVCount task;
    /**
     * Set before an income request is sent and cleared only in that request's onSuccess or
     * onError, so repeat claims are dropped while one is pending.
     */
    private boolean isIncomeRequesting = false;

    /**
     * Both the action button and the whole card route to onClick, which tells them apart by the
     * view passed in.
     */
    public HoriVCountPresenter(Activity activity, WatchTaskView taskView) {
        this.activity = activity;
        this.taskView = taskView;
        taskView.actionButton.setOnClickListener(this);
        this.taskView.setOnClickListener(this);
        // Registration lasts until unregisterListener is called.
        DataModel.getTaskModel().addTaskInfoCallback(this);
    }

    /**
     * Any state other than these three leaves the button as it was.
     */
    private void updateButtonState(TaskState taskState) {
        if (TaskState.DoneUnReward == taskState) {
            taskView.actionButton.setText("领取");
            taskView.actionButton.setActivated(true);
            taskView.actionButton.setEnabled(true);
        } else if (TaskState.End == taskState) {
            taskView.actionButton.setText("已领取");
            taskView.actionButton.setActivated(false);
            taskView.actionButton.setEnabled(false);
        } else if (TaskState.UnDone == taskState) {
            taskView.actionButton.setText("去完成");
            taskView.actionButton.setEnabled(true);
        }
    }

    // Reports the task start or end to the server; the callback gets true once the end report has gone through.
    public static void reportTask(TaskEnum taskEnum, @NonNull TaskInfo.TaskCount taskCount, Callback<Boolean> callback) {
        // Three outcomes: false, true or null. Null means the callback is not run here; either an
        // async end report will run it or there is nothing to report.
        Boolean resultFlag = false;
        String token;
        // With no start report yet recorded, only the start is sent, and resultFlag stays false.
        // So a claim made in DoneUnReward before the start was recorded ends in the callback's
        // failure branch.
        if (0 == taskCount.startReqTime) {
            token = DataModel.getLoginModel().getToken();
            if (!TextUtils.isEmpty(token)) {
                // Start and end use the same request; which one is meant is decided only by the
                // local timestamps.
                ApiClient.requestAction(token, taskEnum.getType(), new com.smart.app.jijia.xin.light.worldStory.network.ResultCallback<JsonResult2<Void>>() {
                    @Override
                    protected void onSuccess(@NonNull JsonResult2<Void> jsonResult) {
                        super.onSuccess(jsonResult);
                        if (jsonResult.code == 0) {
                            // Recording the time, and saving it with updateRecord, keeps later
                            // calls from sending the start report again.
                            taskCount.startReqTime = TimeUtil.currentTimeMillis();
                            DataModel.getTaskModel().updateRecord(taskEnum, taskCount);
                            DebugLogUtil.logFormat("report[%d]start[成功]", taskEnum.getType());
                        } else {
                            DebugLogUtil.logFormat("report[%d]start[失败%d]", taskEnum.getType(), jsonResult.code);
                        }
                    }

                    @Override
                    protected void onError(ResultCode resultCode) {
                        super.onError(resultCode);
                        DebugLogUtil.logFormat("report[%d]start[失败%d]", taskEnum.getType(), resultCode.code);
                    }
                });
            }
        } else if (taskCount.taskState == TaskState.DoneUnReward) {
            // An end report already made counts as success at once, so a claim retried after a
            // failed income request skips the network.
            if (0 != taskCount.endReqTime) {
                resultFlag = true;
            } else {
                token = DataModel.getLoginModel().getToken();
                if (!TextUtils.isEmpty(token)) {
                    ApiClient.requestAction(token, taskEnum.getType(), new com.smart.app.jijia.xin.light.worldStory.network.ResultCallback<JsonResult2<Void>>() {
                        @Override
                        protected void onSuccess(@NonNull JsonResult2<Void> jsonResult) {
                            super.onSuccess(jsonResult);
                            if (jsonResult.code == 0) {
                                DebugLogUtil.logFormat("report[%d]end[成功]", taskEnum.getType());
                                taskCount.endReqTime = TimeUtil.currentTimeMillis();
                                DataModel.getTaskModel().updateRecord(taskEnum, taskCount);
                                if (null != callback)
                                    callback.setArg(true).run();
                            } else {
                                DebugLogUtil.logFormat("report[%d]end[失败%d]", taskEnum.getType(), jsonResult.code);
                                if (null != callback)
                                    callback.setArg(false).run();
                            }
                        }

                        @Override
                        protected void onError(ResultCode resultCode) {
                            super.onError(resultCode);
                            DebugLogUtil.logFormat("report[%d]end[失败%d]", taskEnum.getType(), resultCode.code);
                            if (null != callback)
                                callback.setArg(false).run();
                        }
                    });
                    // The async callbacks above will deliver the result, so the synchronous call
                    // at the end must not also run.
                    resultFlag = null;
                }
            }
        } else {
            // Started but not waiting for reward (UnDone or End): nothing to report, and the
            // callback is never run.
            resultFlag = null;
        }
        // Also reached with false when no token is available in either branch.
        if (null != resultFlag && null != callback)
            callback.setArg(resultFlag).run();
    }

    private void handleButtonClick() {
        // Login is checked before the task, so logged-out users get the toast even while no task
        // is loaded.
        if (!DataModel.getLoginModel().isLoggedIn()) {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        TaskInfo.HoriVCount info = this.task;
        DebugLogUtil.d(TAG, "onClickBtn " + info);
        if (null == info) {
            return;
        }

        // An End task falls through both branches, so the button does nothing once the reward is
        // claimed.
        TaskState taskState = info.taskState;
        if (taskState == TaskState.UnDone) {
            showRewardPage();
        } else if (taskState == TaskState.DoneUnReward) {
            // Income is only requested after the end report succeeds; a false result shows the
            // claim-failed toast.
            reportTask(TaskEnum.horiVCount, info, new Callback<Boolean>() {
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

    private void requestIncome(TaskInfo.HoriVCount info) {
        DebugLogUtil.d(TAG, "reqIncome mIsIncomeRequesting:" + isIncomeRequesting);
        // A second claim tap while the first is in flight returns here without feedback.
        if (isIncomeRequesting) {
            return;
        }
        isIncomeRequesting = true;
            ApiClient.postIncome(18, info.coins, info.cashCoupon, null, new com.smart.app.jijia.xin.light.worldStory.network.ResultCallback<JsonResult2<IncomeInfo>>() {
                @Override
                protected void onSuccess(@NonNull JsonResult2<IncomeInfo> result) {
                    isIncomeRequesting = false;
                    IncomeInfo incomeInfo = result.data;
                    int errorCode = result.code;
                    // Success needs both code 0 and non-null data; any other reply sends failure
                    // analytics only, with no toast.
                    if (errorCode == 0 && null != incomeInfo) {
                        DataModel.getUserModel().updateIncome(incomeInfo);
                        // State is set to End before updateRecord so the saved record and the
                        // refreshed button ("已领取", disabled) both show the claim.
                        info.taskState = TaskState.End;
                        info.status = 1;
                        DataModel.getTaskModel().updateRecord(TaskEnum.horiVCount ,info);
                        refreshViews();
                        // Missing increments become 0 so the dialog and analytics still get
                        // numbers.
                        int detailCoins = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                        int couponNum = CommonUtils.getIntOrDefault(incomeInfo.curCoupon, 0);
                        DebugLogUtil.logFormat("[视频计数]金币[成功][%d,%d]", detailCoins, couponNum);
                        RewardAdUI.showRewardAdDialog(activity, info.feedAdId, info.interstitialAdId, 13, 18, 10, detailCoins, couponNum, TaskInfoModel.toCoin(info.getExtraCoins()), "ct_shortvideo_count");
                        EventReporter.reportGetTicket("shortvideo_count", 1, ErrorCodes.nullError, couponNum);
                        EventReporter.reportGetCoin(9, 1, ErrorCodes.nullError, detailCoins);
                    } else {
                        DebugLogUtil.logFormat("[视频计数]金币[失败%d]", errorCode);
                        EventReporter.reportGetTicket("shortvideo_count", 0, ErrorCodes.unknownError, 0);
                        EventReporter.reportGetCoin(9, 0, ErrorCodes.unknownError, 0);
                    }
                }

                @Override
                protected void onError(ResultCode resultCode) {
                    isIncomeRequesting = false;
                    // Only the device-time error gets its own message; every other error shows the
                    // generic claim failure.
                    Toast.makeText(MyApplication.getContext(), resultCode == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                    EventReporter.reportGetCoin(9, 0, resultCode, 0);
                    EventReporter.reportGetTicket("shortvideo_count", 0, resultCode, 0);
                    DebugLogUtil.logFormat("[视频计数]金币[失败%d]", resultCode.code);
                }

            });
    }

    /**
     * Opens the reward activity for this task; does nothing until a task is set.
     */
    private void showRewardPage() {
        if (null != task)
            RewardFragment.startRewardNewsActivity(activity, TaskEnum.horiVCount, task);
    }

    /**
     * Draws the card from the current record, or placeholder text when none is set.
     */
    private void refreshViews() {
        TaskInfo.TaskCount info = this.task;
        if (null == info) {
            this.taskView.coinsView.setText(null);
            updateButtonState(TaskState.UnDone);
            taskView.progressBar.setProgress(0);
            taskView.titleView.setText("播放10个视频");
            taskView.subtitleView.setText("今日已播放0个");
        } else {
            this.taskView.coinsView.setText("+" + TaskInfoModel.toCoin(info.coins));
            taskView.setCashCouponCount(TaskInfoModel.toTicket(info.cashCoupon));
            updateButtonState(info.taskState);
            // Integer progress on a 0–600 scale: 4 of 10 videos gives 4 * 600 / 10 = 240.
            taskView.progressBar.setProgress(info.hasDoneCount * 600 / info.count);
            taskView.titleView.setText("播放" + info.count + "个视频");
            taskView.subtitleView.setText("今日已播放" + info.hasDoneCount + "个");
        }
    }

    public void unregisterListener() {
        DataModel.getTaskModel().removeTaskInfoCallback(this);
    }

    /**
     * The card is hidden when the task is null or in app-market audit mode; the show event is
     * reported only when it becomes visible.
     */
    public void setTask(@Nullable TaskInfo.HoriVCount task) {
        this.task = task;
        if (null != task && !SmartInfoStream.isAppMarketAuditMode()) {
            this.taskView.setVisibility(View.VISIBLE);
            refreshViews();
            EventReporter.reportNewsTaskShow("shortvideo_count", EventReporter.TaskStateLabels.getStateLabel(task.taskState));
        } else
            this.taskView.setVisibility(View.GONE);
    }

    /**
     * Order matters: the view shows the new record, the record is saved, and then reportTask with
     * no callback sends any pending start or end report.
     */
    @Override
    public void onResult(@NonNull TaskInfo.HoriVCount task) {
        setTask(task);
        DataModel.getTaskModel().updateRecord(TaskEnum.horiVCount, task);
        reportTask(TaskEnum.horiVCount, task, null);
    }

    @Override
    public void onClick(View view) {
        // State is read before handling, so the click event logs the state the user tapped on.
        TaskInfo.TaskCount info = this.task;
        if (view == this.taskView.actionButton) {
            handleButtonClick();
            if (null != info)
                EventReporter.reportNewsTaskClick("shortvideo_count", EventReporter.TaskStateLabels.getStateLabel(info.taskState));

        } else if (view == this.taskView) {
            // A tap on the card body opens the task page in any state and without the login check.
            showRewardPage();
            if (null != info)
                EventReporter.reportNewsTaskClick("shortvideo_count", EventReporter.TaskStateLabels.getStateLabel(info.taskState));
        }
    }
}
