/*
 * Shows a daily task for reading a number of news items on a WatchTaskView card and lets a
 * logged-in user claim its coins and cash coupon. The constructor routes taps on the card and its
 * action button to onClick and registers with the task model. The task model then hands each new
 * task to onResult, which passes it through setTask. In the claimable state a button tap first
 * reports the task, and only if that reports true does it post the income request. A successful
 * claim marks the task End, stores it, redraws the card through refreshView and shows the reward
 * dialog, while requestingIncome keeps to one claim in flight.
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

public class NewsCountPresenter extends BaseRewardTaskPresenter<TaskInfo.NewsCount> implements com.smart.app.jijia.xin.light.worldStory.ui.login.ResultCallback<TaskInfo.NewsCount>, View.OnClickListener {
    static String TAG = "NewsCountPresenter";

    private Activity activity;
    private WatchTaskView watchView;
    /**
     * The task last given to setTask; null until one arrives, and while null the click paths do
     * nothing and refreshView shows fixed placeholder text.
     */
    private TaskInfo.NewsCount task;

    /**
     * True from the moment an income request is posted until onError or onSuccess runs, so
     * repeated taps cannot post a second claim meanwhile.
     */
    private boolean requestingIncome = false;

    public NewsCountPresenter(Activity activity, WatchTaskView watchView) {
        this.activity = activity;
        this.watchView = watchView;
        // Both the button and the whole card use this presenter as listener; onClick tells them
        // apart by view identity.
        watchView.actionButton.setOnClickListener(this);
        this.watchView.setOnClickListener(this);
        // From here on onResult receives task updates, until unregister removes this callback.
        DataModel.getTaskModel().addTaskInfoCallback(this);
    }

    /**
     * Maps the task state onto the button: DoneUnReward is claimable and activated, End is
     * disabled and not activated, UnDone is enabled; any other state leaves the button as it was.
     */
    private void updateButtonState(TaskState taskState) {

        if (TaskState.DoneUnReward == taskState) {
            watchView.actionButton.setText("领取");
            watchView.actionButton.setActivated(true);
            watchView.actionButton.setEnabled(true);
        } else if (TaskState.End == taskState) {
            watchView.actionButton.setText("已领取");
            watchView.actionButton.setActivated(false);
            watchView.actionButton.setEnabled(false);
        } else if (TaskState.UnDone == taskState) {
            watchView.actionButton.setText("去完成");
            watchView.actionButton.setEnabled(true);
        }
    }

    private void handleButtonClick() {

        // Login is checked before the task, so a logged-out tap only shows the toast, even when no
        // task is set.
        if (!DataModel.getLoginModel().isLoggedIn()) {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        TaskInfo.NewsCount task = this.task;
        DebugLogUtil.d(TAG, "onClickBtn " + task);
        if (task == null) {
            return;
        }

        // States other than UnDone and DoneUnReward, such as End, fall through with no action.
        TaskState state = task.taskState;
        if (state == TaskState.UnDone) {
            openRewardPage();
        } else if (state == TaskState.DoneUnReward) {
            // The claim has two steps: the task is reported first, and the income is posted only
            // when that callback yields true; otherwise only a failure toast appears.
            HoriVCountPresenter.reportTask(TaskEnum.newsCount, task, new Callback<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    if (ok) {
                        requestIncome(task);
                    } else {
                        Toast.makeText(MyApplication.getContext(), "金币领取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Claims the task's coins and cash coupon through postIncome under id 16; the taskCount passed
     * in, not the field, is what gets marked End on success.
     */
    private void requestIncome(TaskInfo.NewsCount taskCount) {
        DebugLogUtil.d(TAG, "reqIncome mIsIncomeRequesting:" + requestingIncome);
        if (requestingIncome) {
            return;
        }
        // Set before the request goes out, so a tap that arrives during the network call returns
        // at the check above.
        requestingIncome = true;

        ApiClient.postIncome(16, taskCount.coins, taskCount.cashCoupon, null, new ResultCallback<JsonResult2<IncomeInfo>>() {
            @Override
            protected void onError(ResultCode resultCode) {
                requestingIncome = false;
                Toast.makeText(MyApplication.getContext(), resultCode == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                // The same id the success branch passes to reportGetCoin, so both outcomes are
                // reported under one entry.
                int entryId = 13;
                EventReporter.reportGetCoin(entryId, 0, resultCode, 0);
                EventReporter.reportGetTicket("news_count", 0, resultCode, 0);

                DebugLogUtil.logFormat("[资讯计数]金币[失败%d]", resultCode.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> jsonResult) {
                // Cleared first so that both the accepted and the rejected outcome allow a later
                // retry.
                requestingIncome = false;
                IncomeInfo incomeInfo = jsonResult.data;
                int code = jsonResult.code;
                // Success needs both code 0 and non-null data; otherwise the task is left
                // unchanged and both reports carry unknownError.
                if (code == 0 && incomeInfo != null) {
                    DataModel.getUserModel().updateIncome(incomeInfo);
                    // Setting End and status 1 before updateRecord and refreshView makes the
                    // stored record and the button show the claimed, disabled state.
                    taskCount.taskState = TaskState.End;
                    taskCount.status = 1;
                    DataModel.getTaskModel().updateRecord(TaskEnum.newsCount, taskCount);
                    refreshView();

                    // Missing amounts fall back to 0, so the log, the dialog and the reports
                    // always receive numbers.
                    int coin = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                    int coupon = CommonUtils.getIntOrDefault(incomeInfo.curCoupon, 0);
                    DebugLogUtil.logFormat("[资讯计数]金币[成功][%d,%d]", coin, coupon);

                    // The dialog takes its ad ids from the task, the amounts just granted and the
                    // task's extra coins converted through toCoin.
                    RewardAdUI.showRewardAdDialog(activity, taskCount.feedAdId, taskCount.interstitialAdId,
                            13, 16, 14, coin, coupon, TaskInfoModel.toCoin(taskCount.getExtraCoins()), "ct_news_count");

                    EventReporter.reportGetTicket("news_count", 1, ErrorCodes.nullError, coupon);
                    EventReporter.reportGetCoin(13, 1, ErrorCodes.nullError, coin);

                } else {
                    DebugLogUtil.logFormat("[资讯计数]金币[失败%d]", code);
                    EventReporter.reportGetCoin(13, 0, ErrorCodes.unknownError, 0);
                    EventReporter.reportGetTicket("news_count", 0, ErrorCodes.unknownError, 0);

                }
            }
        });
    }

    private void openRewardPage() {
        if (task != null) {
            RewardFragment.startRewardNewsActivity(activity, TaskEnum.newsCount, task);
        }
    }

    /**
     * Redraws coins, coupon, button, progress and texts from this.task; with no task it falls back
     * to an empty coin text, the UnDone button and fixed placeholder labels.
     */
    private void refreshView() {
        TaskInfo.TaskCount task = this.task;
        if (task != null) {
            watchView.coinsView.setText("+" + TaskInfoModel.toCoin(task.coins));

            watchView.setCashCouponCount(TaskInfoModel.toTicket(task.cashCoupon));

            updateButtonState(task.taskState);
            // Multiplying before dividing keeps integer precision: 3 read of 10 gives 3*600/10 =
            // 180, whereas 3/10*600 would give 0.
            watchView.progressBar.setProgress(task.hasDoneCount * 600 / task.count);
            watchView.titleView.setText("阅读" + task.count + "篇资讯");
            watchView.subtitleView.setText("今日已阅读" + task.hasDoneCount + "个");

        } else {
            watchView.coinsView.setText(null);
            updateButtonState(TaskState.UnDone);
            watchView.progressBar.setProgress(0);
            watchView.titleView.setText("阅读10篇资讯");
            watchView.subtitleView.setText("今日已播放0个");
        }
    }

    /**
     * Drops the registration made in the constructor, so onResult stops being called for this
     * presenter.
     */
    public void unregister() {
        DataModel.getTaskModel().removeTaskInfoCallback(this);
    }

    public void setTask(@Nullable TaskInfo.NewsCount task) {
        this.task = task;

        // In app-market audit mode the card is hidden even when a task exists, and neither
        // refreshView nor the show event runs.
        if (task == null || SmartInfoStream.isAppMarketAuditMode()) {
            watchView.setVisibility(View.GONE);
        } else {
            watchView.setVisibility(View.VISIBLE);
            refreshView();
            EventReporter.reportNewsTaskShow("news_count", EventReporter.TaskStateLabels.getStateLabel(task.taskState));
        }
    }


    @Override
    public void onResult(@NonNull TaskInfo.NewsCount taskCount) {
        // Each update redraws the card, writes the task back as the newsCount record and reports
        // it without a callback.
        setTask(taskCount);
        DataModel.getTaskModel().updateRecord(TaskEnum.newsCount, taskCount);

        HoriVCountPresenter.reportTask(TaskEnum.newsCount, taskCount, null);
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
                EventReporter.reportNewsTaskClick("news_count", EventReporter.TaskStateLabels.getStateLabel(task.taskState));

        } else if (v == watchView) {
            openRewardPage();
            if (null != task)
                EventReporter.reportNewsTaskClick("news_count", EventReporter.TaskStateLabels.getStateLabel(task.taskState));

        }
    }


}
