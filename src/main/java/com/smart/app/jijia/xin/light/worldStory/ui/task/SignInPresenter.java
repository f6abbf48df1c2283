/*
 * Shows the daily sign-in task in a TaskView and runs its claim and bonus-ad flows. bind stores
 * the task and redraws it through updateSignInView, and a click on the action button requires
 * login, then branches on the task state. For DoneUnReward it either plays a reward video first
 * and sends its ecpm and transaction id with the sign-in claim, or claims directly. On success the
 * task becomes End and a sign-in dialog is queued through UiTaskManager. For End the dialog opens
 * at once and offers the bonus ad only if LocalStore holds a different date, audit mode is off and
 * the daily ad limit is not reached; the dialog's get runs that ad and a separate income post.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.ad.RewardAdWrapper;
import com.smart.app.jijia.xin.light.worldStory.activity.TasksActivity;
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
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.SignInDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.system.commonlib.Callback;
import com.smart.system.infostream.SmartInfoStream;

public class SignInPresenter extends BaseRewardTaskPresenter<TaskInfo.SignIn> implements View.OnClickListener {
    static String TAG = "SignInTaskPresenter";

    private Activity activity;
    private TaskView taskView;
    /**
     * Task from the last bind; each click reads it once and the async callbacks keep working on
     * that captured object.
     */
    private TaskInfo.SignIn signInInfo;

    public SignInPresenter(Activity activity, TaskView taskView) {
        this.activity = activity;
        this.taskView = taskView;
        // Only the action button gets this listener, and onClick ignores every other view.
        this.taskView.actionButton.setOnClickListener(this);
    }

    private void onClickSignIn() {
        final TaskInfo.SignIn signIn = signInInfo;
        DebugLogUtil.d(TAG, "onClickSignIn signIn:" + signIn);

        if (!DataModel.getLoginModel().isLoggedIn()) {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        if (signIn == null) {
            return;
        }

        TaskState taskState = signIn.taskState;
        // States other than End and DoneUnReward, such as UnDone, get no action.
        if (taskState == TaskState.End) {
            // the bonus reward ad is offered at most once per day
            String curDateStr = DateUtils.DATE_FORMAT.get().format(TimeUtil.getCurrentDate());
            String lastDate = LocalStore.getString("task_signin_reward_ad_date", null);
            boolean watchRewardAd = !curDateStr.equals(lastDate) && !SmartInfoStream.isAppMarketAuditMode() && !RewardAdUI.isRewardAdMaximum();
            DebugLogUtil.d(TAG, "onClickSignIn curDateStr:" + curDateStr + ", lastDate:" + lastDate + ", watchRewardAd:" + watchRewardAd);
            showRewardAdDialog(signIn, true, watchRewardAd, null);
        } else if (taskState == TaskState.DoneUnReward) {
            // The ad must come before the claim here: if it fails, only a toast is shown and the
            // task stays DoneUnReward for another tap.
            if (signIn.isRewardAdBeforeTask()) {
                String rewardVideoAdId = RewardAdUI.getRewardVideoAdId();
                String userId = DataModel.getLoginModel().getUserId();
                long timestamp = TimeUtil.currentTimeMillis();
                String extraInfo = RewardAdUI.buildExtraInfo(rewardVideoAdId, 12, timestamp);
                DebugLogUtil.e(TAG, "onClickSignIn extraInfo:%s", extraInfo);

                RewardAdWrapper.showRewardAd("", activity, "", rewardVideoAdId, extraInfo, userId, new RewardAdWrapper.RewardCallback() {
                    @Override
                    public void onRewardFailed(String errMsg) {
                        DebugLogUtil.d(TAG, "onClickSignIn 防白p看激励广告失败");
                        Toast.makeText(MyApplication.getContext(), "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewarded(boolean playOver, String ecpm, RewardBundleModel rewardBundleModel) {
                        DebugLogUtil.d(TAG, "onClickSignIn 防白p看激励广告成功");
                        EventReporter.reportRewardArrived(rewardVideoAdId, playOver, 12, 12, ecpm, rewardBundleModel);

                        // The ecpm and the bundle's transaction id are sent along with the sign-in
                        // claim.
                        requestSignInReward(signIn, ecpm, rewardBundleModel.getTransId());
                    }
                });
            } else {
                requestSignInReward(signIn, null, null);
            }
        }
    }

    private void showSignInDialog(TaskInfo.SignIn signIn, boolean showTip, boolean watchRewardAd) {
        // Queues the dialog as a PendingTask limited to TasksActivity instead of showing it at
        // once; the task is finished only through the done callback from the dialog's get or
        // close, so the queue waits until the user leaves the dialog.
        UiTaskManager.getInstance().addTask(new PendingTask<Activity>("showSignInDialog", false, true, new Class[]{TasksActivity.class}) {
            @Override
            protected void call(@NonNull Activity hostActivity) {
                // Kept in a local because inside the anonymous Callback, this refers to the
                // callback rather than the pending task.
                PendingTask thisTask = this;
                showRewardAdDialog(signIn, showTip, watchRewardAd, new Callback<Void>() {
                    @Override
                    public void call(Void unused) {
                        thisTask.finishAndContinue();
                    }
                });
            }
        });
    }

    private void requestSignInReward(final TaskInfo.SignIn signIn, String ecpm, String transId) {
        // Without a preceding ad, ecpm and transId are both null.
        ApiClient.postIncome(12, signIn.getCurDayCoins(), null, null, null, ecpm, transId, new ResultCallback<JsonResult2<IncomeInfo>>() {
            @Override
            protected void onError(ResultCode error) {
                Toast.makeText(MyApplication.getContext(), error == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                EventReporter.reportGetCoinDetail(0, 0, error, signIn.index, null, 0);
                DebugLogUtil.logFormat("领取[签到]金币[失败%d]", error.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> resp) {
                IncomeInfo incomeInfo = resp.data;
                int code = resp.code;
                if (code == 0 && incomeInfo != null) {

                    DataModel.getUserModel().updateIncome(incomeInfo);

                    // Marking the captured object End makes a later tap open the dialog branch
                    // even before the next bind arrives.
                    signIn.taskState = TaskState.End;
                    updateSignInView(signIn);

                    // After a claim the ad offer checks only audit mode and the daily limit, not
                    // the stored date the End branch checks; the tip is off.
                    boolean showAd = !SmartInfoStream.isAppMarketAuditMode() && !RewardAdUI.isRewardAdMaximum();
                    showSignInDialog(signIn, false, showAd);

                    int incrementCoins = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);

                    DebugLogUtil.logFormat("领取[签到]金币[成功][%d]", incrementCoins);
                    EventReporter.reportGetCoinDetail(0, 1, ErrorCodes.nullError, signIn.index, null, incrementCoins);
                } else {
                    DebugLogUtil.logFormat("领取[签到]金币[失败%d]", code);
                    EventReporter.reportGetCoinDetail(0, 0, ErrorCodes.unknownError, signIn.index, null, 0);
                }
            }
        });
    }

    /**
     * done is null when called from the End branch and finishes the queued pending task when
     * called from showSignInDialog.
     */
    private void showRewardAdDialog(final TaskInfo.SignIn signIn, final boolean showTip, final boolean isWatchRewardAd, final Callback<Void> done) {
        SignInDialog.showSignInDialog(activity, signIn, showTip, isWatchRewardAd, new SignInDialog.SignInCallback() {
            @Override
            public void get() {
                // When no ad is offered, get only runs done.
                if (isWatchRewardAd) {
                    String rewardVideoAdId = RewardAdUI.getRewardVideoAdId();
                    String userId = DataModel.getLoginModel().getUserId();
                    long timestamp = TimeUtil.currentTimeMillis();
                    String extraInfo = RewardAdUI.buildExtraInfo(rewardVideoAdId, 12, timestamp);
                    DebugLogUtil.e(TAG, "showSignInDialog extraInfo:%s", extraInfo);

                    RewardAdWrapper.showRewardAd("", activity, "", rewardVideoAdId, extraInfo, userId, new RewardAdWrapper.RewardCallback() {
                        @Override
                        public void onRewarded(boolean playOver, String ecpm, RewardBundleModel rewardBundleModel) {
                            EventReporter.reportRewardArrived(rewardVideoAdId, playOver, 13, 12, ecpm, rewardBundleModel);

                            // The bonus claim is a separate income post that sends no coin amount,
                            // so incrementCoins comes from the server response.
                            ApiClient.postIncome(13, null, null, 12, null, ecpm, rewardBundleModel.getTransId(), new ResultCallback<JsonResult2<IncomeInfo>>() {
                                @Override
                                protected void onError(ResultCode error) {
                                    Toast.makeText(MyApplication.getContext(), error == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                                    EventReporter.reportGetCoin(1, 0, error, 0);
                                    DebugLogUtil.logFormat("领取[签到激励]金币[失败%d]", error.code);
                                }

                                @Override
                                protected void onSuccess(@NonNull JsonResult2<IncomeInfo> resp) {
                                    IncomeInfo incomeInfo = resp.data;
                                    int code = resp.code;
                                    if (code == 0 && incomeInfo != null) {

                                        DataModel.getUserModel().updateIncome(incomeInfo);

                                        int incrementCoins = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);

                                        DebugLogUtil.logFormat("领取[签到激励]金币[成功][%d]", incrementCoins);
                                        // The coin animation is queued for the current activity
                                        // class rather than shown in a dialog.
                                        RewardAdUI.queueCoinsAnimation(new Class[]{activity.getClass()}, incrementCoins);
                                        EventReporter.reportGetCoin(1, 1, ErrorCodes.nullError, incrementCoins);
                                    } else {
                                        DebugLogUtil.logFormat("领取[签到激励]金币[失败%d]", code);
                                        EventReporter.reportGetCoin(1, 0, ErrorCodes.unknownError, 0);
                                    }
                                }
                            });

                            // remember today so the bonus ad isn't offered again until tomorrow
                            LocalStore.putString("task_signin_reward_ad_date", DateUtils.DATE_FORMAT.get().format(TimeUtil.getCurrentDate()));
                            // The date and the daily count are written once the reward arrives,
                            // without waiting for the bonus post, so a failed post still uses up
                            // today's offer.
                            RewardAdUI.addDayRewardAdCount();
                        }

                        @Override
                        public void onRewardFailed(String errMsg) {
                        }
                    });
                }

                // done is called as soon as showRewardAd returns, without waiting for its reward
                // callback.
                Callback.call(done, null);
            }

            @Override
            public void close() {
                Callback.call(done, null);
            }
        });
    }

    private void updateSignInView(TaskInfo.SignIn signIn) {
        String defaultMsg = "连续签到7天可获得海量金币";
        if (signIn != null) {
            // Example: index 3 with End shows 3 days, index 3 with DoneUnReward shows 2 days, and
            // index 1 before the claim gives 0, which shows the default message.
            int days = signIn.index - 1;
            if (TaskState.DoneUnReward == signIn.taskState) {
                taskView.actionButton.setText("签到");
                taskView.actionButton.setActivated(true);
                taskView.setRewardAdFlagVisibility(signIn.isRewardAdBeforeTask());
            } else if (TaskState.End == signIn.taskState) {
                taskView.actionButton.setText("查看");
                taskView.setRewardAdFlagVisibility(false);

                // today's sign-in is done, so it counts toward the streak
                days++;
            }
            taskView.subtitleView.setText(days >= 1 ? "已连续签到" + days + "天" : defaultMsg);
            // The coin amount is shown raw, without TaskInfoModel.toCoin.
            taskView.descView.setText("+" + signIn.getCurDayCoins());
        } else {
            taskView.actionButton.setText("签到");
            taskView.actionButton.setActivated(true);
            taskView.subtitleView.setText(defaultMsg);
            taskView.setRewardAdFlagVisibility(false);
        }
    }

    /**
     * Unlike the CPS row, there is no audit-mode check and no show event; null simply hides the
     * row.
     */
    public void bind(@Nullable TaskInfo.SignIn signInInfo) {
        this.signInInfo = signInInfo;

        if (signInInfo != null) {
            taskView.setVisibility(View.VISIBLE);
            updateSignInView(signInInfo);
        } else {
            taskView.setVisibility(View.GONE);
        }
    }

    public void release() {
    }

    @Override
    public void onClick(View v) {
        if (v == this.taskView.actionButton) {
            onClickSignIn();
        }
    }
}
