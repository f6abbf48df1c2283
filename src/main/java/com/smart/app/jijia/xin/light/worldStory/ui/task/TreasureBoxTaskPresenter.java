/*
 * Runs the treasure-box reward on a BoxView. bind stores a Box, and updateUiState derives its
 * TaskState from the daily open count, the configured maximum and the time since the last open. It
 * then shows either 开宝箱 or a countdown that ticks once a second. The countdown reuses one callback
 * posted on the view, each tick carrying the remaining seconds, and reaching zero makes the box
 * claimable. A click in DoneUnReward claims coins, optionally after a rewarded video whose ecpm
 * and transaction id go with the claim. A successful claim bumps openedCount, stamps lastTime and
 * recomputes the UI before showAd runs. The presenter also registers with the login model, so
 * login and logout recompute the state.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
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
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.app.jijia.xin.light.worldStory.widget.BoxView;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.system.commonlib.Callback;

public class TreasureBoxTaskPresenter extends BaseRewardTaskPresenter<TaskInfo.Box> implements View.OnClickListener
{
    private BoxView boxView;
    private Activity activity;
    private TaskInfo.Box box;
    /**
     * Guards requestIncome so that a double tap or a repeated ad reward sends only one claim; both
     * response callbacks reset it.
     */
    private boolean isIncomeRequesting = false;
    private boolean isPaused;

    /**
     * Posted with the seconds currently shown, and each run subtracts one. Example: posting 3
     * gives 2, then 1, then 0, and 0 ends the countdown in updateCountDown.
     */
    private Callback<Integer> countDownCallback = new Callback<Integer>() {
        @Override
        public void call(@Nullable Integer arg) {
            int remainSeconds = arg - 1;
            updateCountDown(remainSeconds);
        }
    };

    public TreasureBoxTaskPresenter(Activity activity, BoxView boxView)
    {
        this.activity = activity;

        this.boxView = boxView;
        boxView.setOnClickListener(this);

        // Registers this presenter for login changes, so onLogin and onLogout below recompute the
        // state.
        DataModel.getLoginModel().addListener(this);
    }

    private void stopCountDown()
    {
        boxView.removeCallbacks(countDownCallback);
    }

    private void updateCountDown(int remainSeconds)
    {
        if (isPaused)
        {
            return;
        }

        if (remainSeconds > 0)
        {
            // Cancelling before posting keeps at most one tick pending, even when updateUiState
            // restarts the countdown partway through.
            boxView.removeCallbacks(countDownCallback);
            boxView.postDelayed(countDownCallback.setArg(remainSeconds), 1000);

            boxView.statusText.setText(DateUtils.formatCountDown(remainSeconds));
        }
        else
        {
            // At zero no further tick is posted; the box becomes claimable and the label switches
            // back to 开宝箱.
            box.taskState = TaskState.DoneUnReward;

            boxView.statusText.setText("开宝箱");
        }
    }

    /**
     * @return 宝箱每日领取上限，未配置时为 null
     */
    private Integer getBoxMaximum()
    {
        TaskInfo.Config config = DataModel.getTaskModel().getConfig();
        return config != null ? config.boxMaximum : null;
    }

    /**
     * Sends the claim for the given box. ecpm and transId are null unless a rewarded video was
     * watched first.
     */
    private void requestIncome(TaskInfo.Box box, String ecpm, String transId)
    {
        DebugLogUtil.d("TreasureBoxTaskPresenter", "reqIncome mIsIncomeRequesting:" + isIncomeRequesting);
        if (isIncomeRequesting)
        {
            return;
        }
        isIncomeRequesting = true;
        // The callbacks act on the box passed in, not on this.box, so a bind during the request
        // does not redirect the update.
        ApiClient.postIncome(15, box.getCoins(), null, null, null, ecpm, transId, new ResultCallback<JsonResult2<IncomeInfo>>()
        {
            @Override
            protected void onError(ResultCode errorCode)
            {
                isIncomeRequesting = false;
                Toast.makeText(MyApplication.getContext(), errorCode == ErrorCodes.deviceTimeError ? "网络无法连接，请检查您的系统时间" : "金币领取失败", Toast.LENGTH_SHORT).show();
                EventReporter.reportGetCoin(5, 0, errorCode, 0);
                DebugLogUtil.logFormat("领取[宝箱]金币[失败%d]", errorCode.code);
            }

            @Override
            protected void onSuccess(@NonNull JsonResult2<IncomeInfo> jsonResult)
            {
                isIncomeRequesting = false;

                IncomeInfo incomeInfo = jsonResult.data;

                final int code = jsonResult.code;
                if (code == 0 && incomeInfo != null)
                {
                    DataModel.getUserModel().updateIncome(incomeInfo);
                    // Counting the open and stamping lastTime with now makes the following
                    // updateUiState either end the day at the maximum or restart a full-interval
                    // countdown.
                    box.openedCount++;
                    box.lastTime = TimeUtil.currentTimeMillis();

                    updateUiState();

                    int count = CommonUtils.getIntOrDefault(incomeInfo.incrementCoins, 0);
                    DebugLogUtil.logFormat("领取[宝箱]金币[成功][%d]", count);

                    showAd(activity, 13, 15, 6, count, box, box.feedAdId, box.interstitialAdId, 2131231824, "coin_treasure");
                    EventReporter.reportGetCoin(5, 1, ErrorCodes.nullError, count);
                }
                else
                {
                    DebugLogUtil.logFormat("领取[宝箱]金币[失败%d]", code);
                    EventReporter.reportGetCoin(5, 0, ErrorCodes.unknownError, 0);

                    // 3002 is the one failure code with its own toast; other failures produce only
                    // the log line and the report.
                    if (jsonResult.code == 3002)
                    {
                        Toast.makeText(MyApplication.getContext(), "今日已领完", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void updateUiState()
    {
        // Any running countdown is stopped first; the branches below restart it only while the box
        // is still cooling down.
        stopCountDown();

        final TaskInfo.Box box = this.box;
        if (box != null)
        {
            Integer boxMaximum = getBoxMaximum();
            int curDayCount = box.openedCount;

            DebugLogUtil.d("TreasureBoxTaskPresenter", "updateUiState boxMaximum:" + boxMaximum + ", curDayCount:" + curDayCount);
            // A null maximum means no cap, so without config the box never reaches End here.
            if (boxMaximum != null && curDayCount >= boxMaximum)
            {
                box.taskState = TaskState.End;

                boxView.statusText.setText("开宝箱");
                boxView.setRewardAdFlagVisibility(false);
            }
            else
            {
                long lastTime = box.lastTime;
                long curTime = TimeUtil.currentTimeMillis();
                // abs treats a lastTime in the future, such as after the device clock moved back,
                // as elapsed time in the same way as a past one.
                long elapsedTime = Math.abs(curTime - lastTime);

                DebugLogUtil.d("TreasureBoxTaskPresenter", "updateUiState lastTime:" + lastTime + ", curTime:" + curTime);
                final int interval = box.interval;
                // interval is compared with a millisecond difference, so it is in milliseconds
                // too.
                if (elapsedTime >= interval)
                {
                    box.taskState = TaskState.DoneUnReward;

                    boxView.statusText.setText("开宝箱");
                    boxView.setRewardAdFlagVisibility(box.isRewardAdBeforeTask());
                }
                else
                {
                    box.taskState = TaskState.CountDown;

                    // Whole seconds, truncated. With interval 600000 and 120500 ms elapsed,
                    // (600000 - 120500) / 1000 gives 479. Less than a second left gives 0, which
                    // updateCountDown turns straight into DoneUnReward.
                    final int remainSeconds = (int) ((interval - elapsedTime) / 1000);
                    updateCountDown(remainSeconds);

                    boxView.setRewardAdFlagVisibility(false);
                }
            }
        }
        else
        {
            // With no box only the label is reset; bind hides the view itself.
            boxView.statusText.setText("开宝箱");
        }
    }

    @Override
    public void onLogin()
    {
        updateUiState();
    }

    @Override
    public void onLogout()
    {
        updateUiState();
    }

    /**
     * The box is stored before updateUiState runs, because that method and the countdown read
     * this.box.
     */
    public void bind(@Nullable TaskInfo.Box box)
    {
        this.box = box;
        if (box != null)
        {
            boxView.setVisibility(View.VISIBLE);
            updateUiState();
        }
        else
        {
            boxView.setVisibility(View.GONE);
            // A tick left running would open the missing box at zero.
            stopCountDown();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Copied into a local so that the ad callback and requestIncome keep working on this box
        // even if bind replaces the field meanwhile.
        final TaskInfo.Box box = this.box;
        DebugLogUtil.d("TreasureBoxTaskPresenter", "onClickBtn " + box);

        if (!DataModel.getLoginModel().isLoggedIn())
        {
            Toast.makeText(MyApplication.getContext(), "先登录后才可以赚金币", Toast.LENGTH_SHORT).show();
            return;
        }

        if (box == null)
        {
            return;
        }

        TaskState taskState = box.taskState;
        if (taskState == TaskState.DoneUnReward)
        {
            // When the box needs a rewarded video first, the claim goes out only from onRewarded;
            // a failed ad shows a toast and claims nothing.
            if (box.isRewardAdBeforeTask())
            {
                String adId = RewardAdUI.getRewardVideoAdId();
                String userId = DataModel.getLoginModel().getUserId();
                long taskTime = TimeUtil.currentTimeMillis();

                // Built by RewardAdUI.buildExtraInfo from the ad id, the same 15 that postIncome
                // receives, and the click time.
                final String extraInfo = RewardAdUI.buildExtraInfo(adId, 15, taskTime);
                DebugLogUtil.e("TreasureBoxTaskPresenter", "onClick extraInfo:%s", extraInfo);

                RewardAdWrapper.showRewardAd("", activity, "", adId, extraInfo, userId, new RewardAdWrapper.RewardCallback() {
                    @Override
                    public void onRewardFailed(String errMsg) {
                        DebugLogUtil.d("TreasureBoxTaskPresenter", "onClick 防刷p看激励广告失败");
                        Toast.makeText(MyApplication.getContext(), "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewarded(boolean success, String ecpm, RewardBundleModel bundle) {
                        DebugLogUtil.d("TreasureBoxTaskPresenter", "onClick 防刷p看激励广告成功");
                        EventReporter.reportRewardArrived(adId, success, 15, 15, ecpm, bundle);

                        // The ad's ecpm and transaction id are forwarded with the claim.
                        requestIncome(box, ecpm, bundle.getTransId());
                    }
                });
            }
            else
            {
                requestIncome(box, null, null);
            }
        }
        else if (taskState == TaskState.End)
        {
            // End is checked again against the current maximum. If the cap no longer holds, for
            // example because config now lacks one or allows more, the box is made claimable and
            // performClick reruns onClick through the DoneUnReward branch.
            Integer boxMaximum = getBoxMaximum();
            int curDayCount = box.openedCount;

            DebugLogUtil.d("TreasureBoxTaskPresenter", "onClick boxMaximum:" + boxMaximum + ", curDayCount:" + curDayCount);
            if (boxMaximum != null && curDayCount >= boxMaximum)
            {
                Toast.makeText(MyApplication.getContext(), "今日已达上限", Toast.LENGTH_SHORT).show();
            }
            else
            {
                box.taskState = TaskState.DoneUnReward;
                boxView.performClick();
            }
        }
        else if (taskState == TaskState.CountDown)
        {
            // A click during the countdown only shows a toast; any state not handled above, such
            // as a null taskState, does nothing.
            Toast.makeText(MyApplication.getContext(), "计时未结束，等等再来吧", Toast.LENGTH_SHORT).show();
        }
    }
}
