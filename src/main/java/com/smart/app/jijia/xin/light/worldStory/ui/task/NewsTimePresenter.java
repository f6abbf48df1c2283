/*
 * Shows a daily task for browsing news for a number of minutes on a WatchTaskView card and lets a
 * logged-in user claim its coins and cash coupon. Times are kept in milliseconds. The constructor
 * routes card and button taps to onClick and registers with the task model, whose onResult feeds
 * each new task through setTask. A claim reports the task first and posts the income only when
 * that yields true, under id 17. Success marks the task End, stores it, redraws through
 * refreshView and shows the reward dialog, while requestingIncome allows one claim in flight.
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
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragment;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.WatchTaskView;
import com.smart.system.commonlib.Callback;
import com.smart.system.infostream.SmartInfoStream;

public class NewsTimePresenter extends BaseRewardTaskPresenter<TaskInfo.NewsTime> implements com.smart.app.jijia.xin.light.worldStory.ui.login.ResultCallback<TaskInfo.NewsTime>, View.OnClickListener {
    static String TAG = "NewsTimePresenter";

    private Activity activity;
    private WatchTaskView watchView;
    /**
     * Null until setTask supplies a task; while null, taps do nothing and refreshView draws
     * placeholder text.
     */
    private TaskInfo.NewsTime task;

    /**
     * Guards postIncome: set when a claim is posted and cleared in both result callbacks, so taps
     * during the call are ignored.
     */
    private boolean requestingIncome = false;

    public NewsTimePresenter(Activity activity, WatchTaskView watchView) {
        this.activity = activity;
        this.watchView = watchView;
        watchView.actionButton.setOnClickListener(this);
        // The card and its button share this listener; onClick separates them by comparing the
        // view.
        this.watchView.setOnClickListener(this);
        // Keeps receiving task updates in onResult until unregister is called.
        DataModel.getTaskModel().addTaskInfoCallback(this);
    }

    /**
     * DoneUnReward makes the button claimable and activated, End disables it and clears activated,
     * UnDone leaves it enabled; other states leave it unchanged.
     */
    private void updateButtonState(TaskState taskState) {

        if (TaskState.DoneUnReward == taskState) {
            watchView.actionButton.setText("领取");
            watchView.actionButton.setActivated(true);
            watchView.actionButton.setEnabled(true);
        } else if (TaskState.End == taskState) {
            watchView.actionButton.setText("已领取");
            watchView.actionButton.setEnabled(false);

            watchView.actionButton.setActivated(false);
        } else if (TaskState.UnDone == taskState) {
            watchView.actionButton.setText("去完成");
            watchView.actionButton.setEnabled(true);
        }
    }

    private void handleButtonClick() {

        // A logged-out user only gets the toast, whatever task is set.
        if (!DataModel.getLoginModel().isLoggedIn()) {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        TaskInfo.NewsTime task = this.task;
        DebugLogUtil.d(TAG, "onClickBtn " + task);
        if (task == null) {
            return;
        }

        // Only UnDone and DoneUnReward act; End and other states return with nothing done.
        TaskState state = task.taskState;
        if (state == TaskState.UnDone) {
            openRewardPage();
        } else if (state == TaskState.DoneUnReward) {
            // The task report must succeed before any income is requested; a false result shows
            // only the failure toast.
            HoriVCountPresenter.reportTask(TaskEnum.newsTime, task, new Callback<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    if (ok) {
                        requestIncome(task);//请求收益接口
                    } else {
                        Toast.makeText(MyApplication.getContext(), "金币领取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Posts a claim for the given task's coins and coupon under id 17 and, on success, updates
     * that same object, not the field.
     */
    private void requestIncome(TaskInfo.NewsTime taskCount) {
        DebugLogUtil.d(TAG, "reqIncome mIsIncomeRequesting:" + requestingIncome);
        if (requestingIncome) {
            return;
        }
        // Raised before the asynchronous call so a second tap returns at the check above instead
        // of sending a duplicate claim.
        requestingIncome = true;

        ApiClient.postIncome(17, taskCount.coins, taskCount.cashCoupon, null, new ResultCallback<JsonResult2<IncomeInfo>>() {
            @Override
            protected void onError(ResultCode resultCode) {
                requestingIncome = false;
                Toast.makeText(MyApplication.getContext(), resultCode == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                // The same id the success branch passes to reportGetCoin, so both outcomes are
                // reported under one entry.
                int entryId = 15;
                EventReporter.reportGetCoin(entryId, 0, resultCode, 0);
                EventReporter.reportGetTicket("news_time", 0, resultCode, 0);

                DebugLogUtil.logFormat("[资讯计时]金币[失败%d]", resultCode.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> jsonResult) {
                // Reset before inspecting the response, so a rejected claim can be retried.
                requestingIncome = false;
                IncomeInfo incomeInfo = jsonResult.data;
                int code = jsonResult.code;
                // Only code 0 with non-null data counts as success; otherwise the task stays as it
                // was and unknownError is reported.
                if (code == 0 && incomeInfo != null) {
                    DataModel.getUserModel().updateIncome(incomeInfo);
                    // Marking End with status 1 before updateRecord and refreshView stores the
                    // claimed state and disables the button.
                    taskCount.taskState = TaskState.End;
                    taskCount.status = 1;
                    DataModel.getTaskModel().updateRecord(TaskEnum.newsTime, taskCount);
                    refreshView();

                    // Absent amounts become 0 for the log, the dialog and the reports.
                    int coin = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                    int coupon = CommonUtils.getIntOrDefault(incomeInfo.curCoupon, 0);

                    DebugLogUtil.logFormat("[资讯计时]金币[成功][%d,%d]", coin, coupon);

                    // The reward dialog shows the amounts just granted plus the task's extra coins
                    // converted by toCoin, using the task's own ad ids.
                    RewardAdUI.showRewardAdDialog(activity, taskCount.feedAdId, taskCount.interstitialAdId,
                            13, 17, 16, coin, coupon, TaskInfoModel.toCoin(taskCount.getExtraCoins()), "ct_news_time");


                    EventReporter.reportGetTicket("news_time", 1, ErrorCodes.nullError, coupon);
                    EventReporter.reportGetCoin(15, 1, ErrorCodes.nullError, coin);
                } else {
                    DebugLogUtil.logFormat("[资讯计时]金币[失败%d]", code);

                    EventReporter.reportGetTicket("news_time", 0, ErrorCodes.unknownError, 0);
                    EventReporter.reportGetCoin(15, 0, ErrorCodes.unknownError, 0);
                }
            }
        });
    }

    private void openRewardPage() {
        if (task != null) {
            RewardFragment.startRewardNewsActivity(activity, TaskEnum.newsTime, task);
        }
    }

    /**
     * Draws the card from this.task, or from fixed placeholders with an empty coin text and the
     * UnDone button when no task is set.
     */
    private void refreshView() {
        TaskInfo.TaskCount task = this.task;
        if (task != null) {
            watchView.coinsView.setText("+" + TaskInfoModel.toCoin(task.coins));

            watchView.setCashCouponCount(TaskInfoModel.toTicket(task.cashCoupon));

            updateButtonState(task.taskState);
            // Both times are milliseconds and the product comes first to keep integer precision:
            // 150000 browsed of 600000 gives 150000*600/600000 = 150.
            watchView.progressBar.setProgress(task.hasDoneTime * 600 / task.time);

            // The target is shown in whole minutes: 600000 ms gives 10.
            watchView.titleView.setText("浏览资讯" + (task.time / 60000) + "分钟");
            // Splits the browsed time into minutes and seconds: 125000 ms gives 2 minutes and
            // (125000 % 60000) / 1000 = 5 seconds, and the seconds are not zero-padded, so it
            // reads 2分5秒.
            watchView.subtitleView.setText("今日已浏览" + (task.hasDoneTime / (60 * 1000)) + "分"
                    + (task.hasDoneTime % (60 * 1000)) / 1000 + "秒");

        } else {
            watchView.coinsView.setText(null);
            updateButtonState(TaskState.UnDone);
            watchView.progressBar.setProgress(0);

            watchView.titleView.setText("浏览资讯10分钟");
            watchView.subtitleView.setText("今日已浏览0分00秒");
        }
    }

    /**
     * Undoes the constructor's registration so this presenter stops getting task updates.
     */
    public void unregister() {
        DataModel.getTaskModel().removeTaskInfoCallback(this);
    }

    public void setTask(@Nullable TaskInfo.NewsTime task) {
        this.task = task;

        // The card stays hidden in app-market audit mode even with a task, and then neither
        // refreshView nor the show event runs.
        if (task == null || SmartInfoStream.isAppMarketAuditMode()) {
            watchView.setVisibility(View.GONE);
        } else {
            watchView.setVisibility(View.VISIBLE);
            refreshView();
            EventReporter.reportNewsTaskShow("news_time", EventReporter.TaskStateLabels.getStateLabel(task.taskState));
        }
    }

    @Override
    public void onResult(@NonNull TaskInfo.NewsTime taskCount) {
        // Every update redraws the card, stores the task as the newsTime record and reports it
        // with no callback.
        setTask(taskCount);
        DataModel.getTaskModel().updateRecord(TaskEnum.newsTime, taskCount);

        HoriVCountPresenter.reportTask(TaskEnum.newsTime, taskCount, null);
    }


    @Override
    public void onClick(View v) {
        TaskInfo.TaskCount task = this.task;
        // The button goes through the login and state checks, while a tap elsewhere on the card
        // opens the reward page directly. Both report the click with the current state label, once
        // a task is set.
        if (v == watchView.actionButton) {
            handleButtonClick();
            if (null != task)
                EventReporter.reportNewsTaskClick("news_time", EventReporter.TaskStateLabels.getStateLabel(task.taskState));

        } else if (v == watchView) {
            openRewardPage();
            if (null != task)
                EventReporter.reportNewsTaskClick("news_time", EventReporter.TaskStateLabels.getStateLabel(task.taskState));

        }
    }

}
