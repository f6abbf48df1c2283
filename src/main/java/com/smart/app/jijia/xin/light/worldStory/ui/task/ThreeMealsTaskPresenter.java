/*
 * Drives the three-meals reward button on a TaskView. It reads the ThreeMeals task from DataModel
 * and sets the button's text and enabled flag from its TaskState. It also keeps one delayed
 * callback on the view that recomputes the state when the current meal period ends or the next one
 * starts. A click while logged in and in DoneUnReward posts one income claim. On success the user
 * income is updated, the current period is marked, the state is recomputed, and the inherited
 * showAd runs with the coin count; failures toast, log and report.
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
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.MealTimePeriods;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;
import com.smart.system.commonlib.Callback;

public class ThreeMealsTaskPresenter extends BaseRewardTaskPresenter<TaskInfo.ThreeMeals> implements View.OnClickListener
{
    static String TAG = "ThreeMealsTaskPresenter";
    private TaskView view;
    private final Activity activity;
    public static final int[][] MEAL_HOURS = {{6, 10}, {11, 14}, {17, 22}};
    /**
     * Blocks a second claim while one is in flight. Both onError and onSuccess clear it.
     */
    private boolean requestingIncome = false;

    public ThreeMealsTaskPresenter(Activity activity, TaskView view)
    {
        this.view = view;
        this.activity = activity;
        // Only the action button is wired to this listener, which is why onClick ignores every
        // other view.
        view.actionButton.setOnClickListener(this);
    }

    /**
     * Maps DoneUnReward to an enabled, activated 领取 button and CountDown to a disabled 待领取 button;
     * any other state leaves the button untouched.
     */
    private void updateBtnState(TaskState taskState)
    {
        DebugLogUtil.d(TAG, "updateBtnState state:" + taskState);

        if (TaskState.DoneUnReward == taskState)
        {
            view.actionButton.setText("领取");
            view.actionButton.setActivated(true);
            view.actionButton.setEnabled(true);
        }
        else if (TaskState.CountDown == taskState)
        {
            view.actionButton.setText("待领取");
            view.actionButton.setEnabled(false);
        }
    }

    /**
     * One shared instance, so removeCallbacks can cancel whatever switch is pending. When it runs,
     * the state is recomputed for the current time (setArg names the state it switches to).
     */
    private Callback<TaskState> updateCallback = new Callback<TaskState>() {
        @Override
        public void call(@Nullable TaskState state) {
            updateTaskState();
        }
    };

    /**
     * 根据当前三餐时段刷新按钮状态，并安排下一次状态切换
     */
    private void updateTaskState()
    {
        // The task is read from DataModel on every call rather than from a bound argument, so
        // bindData, the timer and a click all see the object DataModel currently holds.
        TaskInfo.ThreeMeals meals = DataModel.getTaskModel().getThreeMeals();
        if (meals != null)
        {
            // Called before timePeriod and taskState are read, so both reflect what
            // TaskInfoModel.updateThreeMeals sets for the current moment.
            TaskInfoModel.updateThreeMeals(meals);

            MealTimePeriods.TimePeriod timePeriod = meals.timePeriod;
            DebugLogUtil.d(TAG, "updateTaskState timePeriod:" + timePeriod + ", threeMeals:" + meals);

            TaskState taskState = meals.taskState;
            if (taskState == TaskState.DoneUnReward) // 已完成，等待领取
            {
                updateBtnState(taskState);

                // Removing first keeps at most one pending switch, since bindData, a successful
                // claim and the timer itself all call this method and would otherwise stack
                // callbacks.
                view.removeCallbacks(updateCallback);
                // When the current meal period ends the state is recomputed, which turns the button
                // to "待领取" and schedules the next switch.
                view.postDelayed(updateCallback.setArg(TaskState.CountDown), timePeriod.toEndTime);
            }
            else if (taskState == TaskState.CountDown) // 倒计时进行中
            {
                updateBtnState(taskState);

                view.removeCallbacks(updateCallback);
                // toStartTime is used as a View.postDelayed delay, so it is in milliseconds; when
                // it fires, updateTaskState recomputes the state rather than trusting the
                // argument.
                view.postDelayed(updateCallback.setArg(TaskState.DoneUnReward), timePeriod.toStartTime);
            }
            else
            {
                // Any other state cancels the pending switch and leaves the button as it is.
                view.removeCallbacks(updateCallback);
            }
        }
    }

    /**
     * Cancels the scheduled recomputation. Nothing switches the button again until updateTaskState
     * runs through bindData or a successful claim.
     */
    public void stopCountDown()
    {
        view.removeCallbacks(updateCallback);
    }

    /**
     * Null hides the whole task view and re-enables the button. Otherwise it shows the reward as a
     * plus sign followed by the TaskInfoModel.toCoin value and starts the state and timer cycle.
     */
    public void bindData(@Nullable TaskInfo.ThreeMeals meals)
    {
        if (meals != null)
        {
            view.setVisibility(View.VISIBLE);
            view.descView.setText("+" + TaskInfoModel.toCoin(meals.getCoins()));

            updateTaskState();
        }
        else
        {
            view.setVisibility(View.GONE);
            view.actionButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == view.actionButton)
        {
            // Checked before the task is read, so a logged-out user gets the toast even when no
            // task data exists.
            if (!DataModel.getLoginModel().isLoggedIn())
            {
                Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
                return;
            }

            final TaskInfo.ThreeMeals threeMeals = DataModel.getTaskModel().getThreeMeals();
            if (threeMeals == null)
            {
                return;
            }

            TaskState taskState = threeMeals.taskState;
            // Only DoneUnReward sends a claim, one at a time. Clicks in any other state do nothing.
            if (taskState == TaskState.DoneUnReward && !requestingIncome)
            {
                requestingIncome = true;
                // The callbacks capture threeMeals, the object read at click time, and update that
                // object even if DataModel holds a different one by the time the response arrives.
                ApiClient.postIncome(14, null, null, null, new ResultCallback<JsonResult2<IncomeInfo>>() {
                    @Override
                    protected void onError(ResultCode resultCode)
                    {
                        requestingIncome = false;
                        // deviceTimeError gets a message asking the user to check the system time;
                        // every other error shows the generic claim-failure text.
                        Toast.makeText(MyApplication.getContext(), resultCode == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                        EventReporter.reportGetCoinDetail(3, 0, resultCode, null, threeMeals.timePeriod.curIndex, 0);
                        DebugLogUtil.logFormat("领取[三餐]金币[失败%d]", resultCode.code);
                    }

                    @Override
                    protected void onSuccess(@NonNull JsonResult2<IncomeInfo> jsonResult)
                    {
                        requestingIncome = false;
                        IncomeInfo incomeInfo = jsonResult.data;
                        final int code = jsonResult.code;

                        // A response counts as a success only with code 0 and data present.
                        // Anything else is logged and reported as unknownError, with no toast.
                        if (code == 0 && incomeInfo != null)
                        {
                            DataModel.getUserModel().updateIncome(incomeInfo);
                            Integer index = threeMeals.timePeriod.curIndex;
                            // curIndex can be null; then no period entry is set to 1, but the
                            // state is still recomputed.
                            if (index != null)
                            {
                                threeMeals.status.set(index, 1);
                            }
                            updateTaskState();

                            // A missing incrementCoins counts as 0 for the log, the ad and the
                            // report.
                            int count = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                            DebugLogUtil.logFormat("领取[三餐]金币[成功][%d]", count);

                            showAd(activity, 13, 14, 4, count, threeMeals, threeMeals.feedAdId, threeMeals.interstitialAdId, 2131231915, "coin_threemeals");

                            EventReporter.reportGetCoinDetail(3, 1, ErrorCodes.nullError, null, threeMeals.timePeriod.curIndex, count);
                        }
                        else
                        {
                            DebugLogUtil.logFormat("领取[三餐]金币[失败%d]", code);

                            EventReporter.reportGetCoinDetail(3, 0, ErrorCodes.unknownError, null, threeMeals.timePeriod.curIndex, 0);
                        }
                    }
                });
            }
        }
    }
}
