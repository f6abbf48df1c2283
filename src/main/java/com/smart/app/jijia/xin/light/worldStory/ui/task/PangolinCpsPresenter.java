/*
 * Shows one CPS task in a TaskView and runs its claim flow. bind stores the task and hides the row
 * when the task is null or audit mode is on; otherwise it fills the row through refreshView. Taps
 * on the row or its button share one handler, which requires login and then acts on the task
 * state. UnDone launches PangolinCPSActivity and, once the target starts, marks the item claimable
 * and records visitDate. DoneUnReward posts one income request at a time, and End reopens the
 * target without coins. visitDate is shared between the launch callback and bind, so a refresh
 * later the same day keeps the task claimable.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.activity.PangolinCPSActivity;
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
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;
import com.smart.system.infostream.SmartInfoStream;

public class PangolinCpsPresenter extends BaseRewardTaskPresenter<TaskInfo.PangolinCPS> implements View.OnClickListener {
    static String TAG = "PangolinCPSPresenter";
    private final Activity activity;
    private TaskView taskView;
    private TaskInfo.PangolinCPS cpsInfo;
    /**
     * True from the income post until its onError or onSuccess runs; a second claim tap in between
     * is ignored, so at most one request from this presenter is in flight.
     */
    private boolean incomeRequesting;
    /** The day the target was opened: a refresh of that day keeps the task claimable. */
    private String visitDate;

    public PangolinCpsPresenter(Activity activity, TaskView taskView) {
        this.taskView = taskView;
        this.activity = activity;
        this.taskView.actionButton.setOnClickListener(this);
        this.taskView.setOnClickListener(this);
    }

    /**
     * Only these three states change the button, so any other TaskState leaves the text and flags
     * from the previous call in place.
     */
    private void updateButton(TaskState taskState) {
        if (TaskState.DoneUnReward == taskState) {
            taskView.actionButton.setText("领取");
            taskView.actionButton.setActivated(true);
        } else if (TaskState.End == taskState) {
            taskView.actionButton.setText("再看看");
            taskView.actionButton.setEnabled(true);
        } else if (TaskState.UnDone == taskState) {
            taskView.actionButton.setText("去完成");
            taskView.actionButton.setEnabled(true);
        }
    }

    private void onClickButton() {
        if (!DataModel.getLoginModel().isLoggedIn()) {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callbacks change this captured object; bind carries a finished visit over to the
        // task that a refresh swaps in.
        TaskInfo.PangolinCPS item = cpsInfo;
        DebugLogUtil.d(TAG, "onClickBtn " + item);
        if (item == null) return;
        EventReporter.reportNewsTaskClick("tt_cps", EventReporter.TaskStateLabels.getStateLabel(item.taskState));

        // Each of the three states maps to one action; any other state does nothing beyond the
        // click report above.
        TaskState taskState = item.taskState;
        if (taskState == TaskState.UnDone) {
            // The state does not change when launch returns, only when the activity calls the
            // listener to report that the target actually started.
            PangolinCPSActivity.launch(activity, item.title, item.url, item.deeplink, item.zlink, TaskInfoModel.toCoin(item.coins), new PangolinCPSActivity.ActivityStartListener() {
                @Override
                public void onActivityStart(String deeplink, String packageName) {
                    DebugLogUtil.e(TAG, "onActivityStart deeplink[%s], packageName[%s]", deeplink, packageName);
                    // the target was opened, so the reward can now be claimed
                    item.taskState = TaskState.DoneUnReward;
                    visitDate = DateUtils.getCurDateString();
                    refreshView();
                }
            });
        } else if (taskState == TaskState.DoneUnReward) {
            // The captured item is passed on, so a successful claim marks that same object End
            // even if bind has swapped cpsInfo in the meantime.
            requestIncome(item);
        } else if (taskState == TaskState.End) {
            // Relaunching after the claim passes 0 coins and no listener, so it can never change
            // the state again.
            PangolinCPSActivity.launch(activity, item.title, item.url, item.deeplink, item.zlink, 0, null);
        }
    }

    private void requestIncome(TaskInfo.PangolinCPS item) {
        DebugLogUtil.d(TAG, "reqIncome mIsIncomeRequesting:" + this.incomeRequesting);
        if (this.incomeRequesting) {
            return;
        }
        this.incomeRequesting = true;

        ApiClient.postIncome(23, null, null, null, new ResultCallback<JsonResult2<IncomeInfo>>() {
            @Override
            protected void onError(ResultCode error) {
                // Clearing the flag before anything else lets the user tap again to retry after a
                // failure.
                incomeRequesting = false;
                Toast.makeText(MyApplication.getContext(), error == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();

                EventReporter.reportGetCoin(28, 0, error, 0);
                DebugLogUtil.logFormat("[CPS]金币[失败%d]", error.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> incomeResp) {
                incomeRequesting = false;

                IncomeInfo incomeInfo = incomeResp.data;
                int code = incomeResp.code;
                // Success requires both code 0 and non-null data; otherwise the item stays
                // DoneUnReward and, with the flag already cleared, the next tap retries.
                if (code == 0 && incomeInfo != null) {

                    DataModel.getUserModel().updateIncome(incomeInfo);
                    // End with status 1 sends the next click into the relaunch branch.
                    item.taskState = TaskState.End;
                    item.status = 1;
                    refreshView();

                    // Missing counts become 0, so the dialog and the report get plain numbers.
                    int incrementCoins = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                    int curCoupon = CommonUtils.getIntOrDefault(incomeInfo.curCoupon, 0);
                    DebugLogUtil.logFormat("[CPS]金币[成功][%d,%d]", incrementCoins, curCoupon);

                    RewardAdUI.showRewardAdDialog(activity, item.feedAdId, item.interstitialAdId, 13, 23, 29, incrementCoins, curCoupon,
                            TaskInfoModel.toCoin(item.getExtraCoins()), "tt_cps");

                    EventReporter.reportGetCoin(28, 1, ErrorCodes.nullError, incrementCoins);
                } else {
                    DebugLogUtil.logFormat("[CPS]金币[失败%d]", code);
                    EventReporter.reportGetCoin(28, 0, ErrorCodes.unknownError, 0);
                }
            }
        });
    }

    private void refreshView() {
        // Reads the currently bound task, not a captured one, so a callback for an older item
        // still redraws whatever is bound now; null leaves the view untouched.
        TaskInfo.PangolinCPS pangolinCPS = this.cpsInfo;
        if (pangolinCPS != null) {
            taskView.descView.setText("+" + TaskInfoModel.toCoin(pangolinCPS.coins));
            taskView.titleView.setText(pangolinCPS.title);
            taskView.subtitleView.setText(pangolinCPS.subTitle);
            updateButton(pangolinCPS.taskState);
        }
    }

    public void bind(@Nullable TaskInfo.PangolinCPS cpsInfo) {
        // The server reports the task undone until it is claimed.
        if (cpsInfo != null && cpsInfo.taskState == TaskState.UnDone && DateUtils.getCurDateString().equals(visitDate)) {
            cpsInfo.taskState = TaskState.DoneUnReward;
        }
        this.cpsInfo = cpsInfo;
        // In audit mode a non-null task is still stored, but the row is hidden and no show event
        // is reported.
        if (cpsInfo == null || SmartInfoStream.isAppMarketAuditMode()) {
            taskView.setVisibility(View.GONE);
        } else {
            taskView.setVisibility(View.VISIBLE);
            refreshView();
            EventReporter.reportNewsTaskShow("tt_cps", EventReporter.TaskStateLabels.getStateLabel(cpsInfo.taskState));
        }
    }

    public void release() {
    }

    @Override
    public void onClick(View v) {
        // The row and its action button lead to the same handler.
        if (v == this.taskView.actionButton) {
            onClickButton();
        } else if (v == taskView) {
            onClickButton();
        }
    }
}
