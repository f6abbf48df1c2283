/*
 * Drives a task detail page for its activity: it tracks how long the page stays in the foreground,
 * runs the countdown for the page's reward task and logs a launch event. The activity must call
 * bindViews before initPage, because initPage starts the task timer, which shows the tips views.
 * After that, onResume stamps the start of a stay, while pause, stop or back adds the elapsed stay
 * to the result intent. The lifecycle calls also pause, resume or cancel the countdown, and
 * handleTouch lets touches restart or resume it for some task types.
 */
package com.smart.app.jijia.xin.light.worldStory.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.ActivityStatsHelper;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.RewardNewsActivity;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardHelperHolder;
import com.smart.app.jijia.xin.light.worldStory.ui.TaskTipsView;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CountDownHelper;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;

public class DetailPageController implements View.OnClickListener {
    private final String logTag;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * elapsedRealtime stamp taken in onResume; 0 means no open stretch, so repeated saves add
     * nothing.
     */
    private long stayStartTime;
    private long lengthOfStay = 0;

    @Nullable
    private TaskInfo.TaskCount taskCount;

    /**
     * Set as the activity result, carrying the accumulated stay under length_of_stay.
     */
    private Intent resultIntent = new Intent().putExtra("from_task_detail_page", true);

    private CountDownHelper countTimer;
    private View tipsContainer;
    private TaskTipsView tipsView;
    private Activity activity;

    /**
     * Posted 10 seconds after the start and after each touch for task type 16, so the countdown
     * pauses once touches stop.
     */
    private Runnable pauseTimerTask = new Runnable() {
        @Override
        public void run() {
            DebugLogUtil.d(logTag, "mRunnablePauseCountDownTimer run 暂停计时器");
            if (countTimer != null) {
                countTimer.pause();
            }
        }
    };

    public DetailPageController(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Example: resumed at elapsed time 5000 and paused at 12000 adds 7000 ms. Clearing
     * stayStartTime means a later stop or back save made before the next onResume adds 0 and only
     * writes the same total into the result again. Uses activity, so it must not run after
     * onDestroy.
     */
    private void addLengthOfStay() {
        long now = SystemClock.elapsedRealtime();
        if (stayStartTime != 0) {
            lengthOfStay += now - stayStartTime;
        }
        DebugLogUtil.d(logTag, "addLengthOfStay mLengthOfStay:" + DateUtils.formatDuration(lengthOfStay));
        stayStartTime = 0;

        resultIntent.putExtra("length_of_stay", lengthOfStay);
        activity.setResult(1, resultIntent);
    }

    private void startTaskTimer() {
        // No timer is created when there is no task or the task has ended, and countTimer then
        // stays null.
        if (taskCount != null && taskCount.taskState != TaskState.End) {
            tipsContainer.setVisibility(View.VISIBLE);
            RewardNewsActivity.showTaskTips(tipsView, taskCount.taskType, taskCount);
            // Type 18 fills a progress bar over 30 seconds, ticking every 400 ms, and reports one
            // completed unit when the countdown reaches 0.
            if (taskCount.taskType == 18) {
                CountDownHelper timerHelper = new CountDownHelper() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Percentage elapsed: with 12000 ms left, p = 100 * 18000 / 30000 = 60.
                        float p = 100f * (30000L - millisUntilFinished) / 30000f;
                        DebugLogUtil.d(logTag, "onTick millisUntilFinished:" + millisUntilFinished + ", p:" + p);

                        tipsView.setProgressVisibility(View.VISIBLE);
                        tipsView.setProgress(p);

                        if (millisUntilFinished == 0) {
                            RewardNewsActivity.notifyTaskProgress(tipsView, taskCount.taskType, 1, 0, true);
                            // 任务完成
                            tipsView.setProgressVisibility(View.GONE);
                            tipsView.setProgress(0f);
                        }
                    }
                };
                timerHelper.start(30000L, 400);
                countTimer = timerHelper;
            } else if (taskCount.taskType == 19) {
                CountDownHelper timerHelper = new CountDownHelper() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        DebugLogUtil.d(logTag, "onTick elapsed:1000");
                        RewardNewsActivity.notifyTaskProgress(
                                tipsView,
                                taskCount.taskType,
                                0,
                                1000L,
                                false);
                    }
                };
                timerHelper.start(60000L, 1000L);
                countTimer = timerHelper;
            } else if (taskCount.taskType == 17) {
                CountDownHelper timerHelper = new CountDownHelper() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        DebugLogUtil.d(logTag, "onTick elapsed:1000");
                        RewardNewsActivity.notifyTaskProgress(
                                tipsView,
                                taskCount.taskType,
                                0,
                                1000L,
                                false);
                    }
                };
                timerHelper.start(10000L, 1000L);
                countTimer = timerHelper;
            } else if (taskCount.taskType == 16) {
                // Type 16 uses the same 30-second progress countdown as type 18, plus a pause when
                // the user stops touching.
                CountDownHelper timerHelper = new CountDownHelper() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        float p = 100f * (30000L - millisUntilFinished) / 30000f;
                        DebugLogUtil.d(logTag, "onTick millisUntilFinished:" + millisUntilFinished + ", p:" + p);

                        tipsView.setProgressVisibility(View.VISIBLE);
                        tipsView.setProgress(p);

                        if (millisUntilFinished == 0) {
                            RewardNewsActivity.notifyTaskProgress(tipsView, taskCount.taskType, 1, 0, true);
                            // 任务完成
                            tipsView.setProgressVisibility(View.GONE);
                            tipsView.setProgress(0f);
                            // On completion the pending idle pause is dropped so that it does not
                            // pause a finished timer.
                            CommonUtils.removeRunnable(handler, pauseTimerTask);
                        }
                    }
                };
                timerHelper.start(30000L, 400);
                countTimer = timerHelper;
                // 如果10秒内没有触摸，就暂停倒数计时
                CommonUtils.postDelayedRunnable(handler, pauseTimerTask, 10000L);
            }
        }
    }

    /**
     * Only ACTION_DOWN is acted on, and the method always returns false, so the caller still
     * handles the touch. For types 17, 19 and 16 it uses countTimer directly, relying on
     * startTaskTimer having created one for a task that was not ended.
     */
    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (taskCount == null || taskCount.taskState == TaskState.End) {
                return false;
            }

            // A touch restarts types 19 and 17 from their full length.
            if (taskCount.taskType == 19) {
                // 按下时重新开始倒计时
                countTimer.start(60000L, 1000L);
            } else if (taskCount.taskType == 17) {
                // 按下时重新开始倒计时
                countTimer.start(10000L, 1000L);
            } else if (taskCount.taskType == 16) {
                // 按下时恢复倒计时
                countTimer.resume();
                // 10秒后若无触摸，就暂停计时器
                CommonUtils.postDelayedRunnable(handler, pauseTimerTask, 10000L);
            }
        }
        return false;
    }

    /**
     * saveStayLength, saveStayLengthOnStop and saveStayLengthOnBack all do the same accumulation;
     * the reset inside addLengthOfStay stops back-to-back calls from counting the same time twice.
     */
    public void saveStayLength() {
        addLengthOfStay();
    }

    public long getLengthOfStay() {
        return lengthOfStay;
    }

    public void saveStayLengthOnStop() {
        addLengthOfStay();
    }

    public void initPage(Activity activity, FrameLayout bannerContainer, String slotPosId, int taskType) {
        this.activity = activity;

        // When getTaskCount returns null, no timer starts and handleTouch ignores touches.
        taskCount = RewardNewsActivity.getTaskCount(taskType, DataModel.getTaskModel().getTaskInfo());
        startTaskTimer();

        // launchCount is static, so it counts initPage calls across all pages in the process.
        launchCount++;
        int isLoginStatus = DataModel.getLoginModel().isLoggedIn() ? 1 : 0;
        Context appContext = activity.getApplicationContext();
        {
            DataMap map = DataMap.obtain();
            map.putString("scene", "onCreate");
            map.putString("posId", slotPosId);
            map.putInt("launchCount", launchCount);
            map.putInt("isLoginStatus", isLoginStatus);
            EventTracker.onEvent(appContext, "launch_smart_info_detail", map);
        }

        // Without a task and with the common interstitial flag on, task info is refreshed
        // asynchronously, and an interstitial for leaving the page is preloaded when an ad id is
        // configured.
        if (taskCount == null && MarketConstants.COMMON_INTERSTITIAL_AD) {
            DataModel.getTaskModel().getTaskInfoAsync(false, null);
            String commonScreenAdId = DataModel.getCommonInterstitialAdId();
            if (!TextUtils.isEmpty(commonScreenAdId)) {
                DialogAdHelper.preLoadInterstitial(activity, "detail_page_go_back", commonScreenAdId);
            }
        }

        // Task type -1 reports the reward task as done straight away.
        if (taskType == -1) {
            RewardHelperHolder.getRewardHelper().reportTaskDone();
        }

        ActivityStatsHelper.onActivityCreated(MyApplication.getInstance(), activity);
    }


    public void onDestroy() {
        // Removes the pending pauseTimerTask along with the timer; activity is cleared, so the
        // click, pause and save methods must not be called afterwards.
        handler.removeCallbacksAndMessages(null);
        if (taskCount != null && countTimer != null) {
            countTimer.cancel();
        }
        activity = null;
    }

    public void onPause() {
        ActivityStatsHelper.onActivityPaused(activity);

        addLengthOfStay();

        if (taskCount != null && countTimer != null) {
            countTimer.pause();
        }
    }

    @Override
    public void onClick(View v) {
        // Back opens MainActivity and then finishes this page.
        if(v.getId() == R.id.ivBack){
            MainActivity.start(activity, null);
            activity.finish();
        }
    }

    public void onResume() {
        // Opens a new stay stretch, which the next pause or save closes.
        stayStartTime = SystemClock.elapsedRealtime();
        ActivityStatsHelper.onActivityResumed(activity);
        if (taskCount != null && countTimer != null) {
            countTimer.resume();
        }
    }

    public void saveStayLengthOnBack() {
        addLengthOfStay();
    }

    public void bindViews(View tipsContainerView,TaskTipsView tipsDetailView){
        tipsContainer = tipsContainerView;
        tipsView = tipsDetailView;
    }

    private static int launchCount;
}
