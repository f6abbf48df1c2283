/*
 * Counts detail-page visits toward two goals set in the server config, a custom activation and a
 * custom next-day return, and reports once when one of them is met. For each goal, init reads a
 * frequency and a duration. A duration of 0 counts the visit at once. A positive duration instead
 * prepares a task that counts the visit only after onResume posts it with that delay and neither
 * onPause nor onDestroy removes it first. The counters and the upload flag are static, so they
 * build up across every instance in the process.
 */
package com.smart.app.jijia.xin.light.worldStory.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.SerCfgManager;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

public class DetailPageActiveHelper{
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by init only for a positive duration and cleared when it runs; onPause and onDestroy
     * hand these to removeRunnable so that a visit shorter than the delay is not counted.
     */
    @Nullable
    private Runnable activeTask, nextDayActiveTask;

    public void init(Activity activity) {
        final CfgGetResponse.Cfg cfg = SerCfgManager.getInstance().getCfg().getCfg();
        final int duration = cfg.getUploadCustomActiveDuration();
        final int frequency = cfg.getUploadCustomActiveFrequency();
        DebugLogUtil.e(TAG, "onCreate 自定义激活 frequency[%d], duration[%d]", frequency, duration);
        // Example: with frequency 3 and duration 0, the third init in the process brings
        // customActiveCount to 3 and starts the custom activation; a frequency of 0 or less never
        // triggers it here.
        if (duration == 0) {
            customActiveCount++;

            if (frequency > 0 && customActiveCount >= frequency) {
                UploadActiveUtils.getInstance().startCustomActive();
                uploadActive(frequency, duration);
            }
        } else if (duration > 0) {
            // The visit is counted later by onActiveTimeReached, once onResume posts this task
            // with the configured duration.
            activeTask = () -> onActiveTimeReached(frequency, duration);
        }

        final int nextDayDuration = cfg.getUploadCustomActiveNextDayDuration();
        final int nextDayFrequency = cfg.getUploadCustomActiveNextDayFrequency();
        DebugLogUtil.e(TAG, "onCreate 自定义次留 frequency[%d], duration[%d]", nextDayFrequency, nextDayDuration);
        if (nextDayDuration == 0) {
            nextDayActiveCount++;

            if (nextDayFrequency > 0 && nextDayActiveCount >= nextDayFrequency) {
                UploadActiveUtils.getInstance().startCustomActiveNextDay();
                uploadActive(nextDayFrequency, nextDayDuration);
            }
        } else if (nextDayDuration > 0) {
            nextDayActiveTask = () -> onNextDayTimeReached(nextDayFrequency, nextDayDuration);
        }
    }

    private void onActiveTimeReached(int frequency, int duration) {
        // Cleared first so that onPause and onDestroy no longer try to remove a task that has
        // already run.
        activeTask = null;

        customActiveCount++;
        DebugLogUtil.e(TAG, "自定义激活，达到一定时间 [%d] frequency[%d]", customActiveCount, frequency);
        // Because the counter keeps growing past frequency, every later counted visit also calls
        // startCustomActive.
        if (customActiveCount >= frequency) {
            UploadActiveUtils.getInstance().startCustomActive();
            uploadActive(frequency, duration);
        }
    }

    private void onNextDayTimeReached(int frequency, int duration) {
        nextDayActiveTask = null;

        nextDayActiveCount++;
        DebugLogUtil.e(TAG, "自定义次留，达到一定时间 [%d] frequency[%d]", nextDayActiveCount, frequency);
        if (nextDayActiveCount >= frequency) {
            UploadActiveUtils.getInstance().startCustomActiveNextDay();
            uploadActive(frequency, duration);
        }
    }

    // 只上报一次
    private void uploadActive(int frequency, int duration) {
        // uploadDone is static and shared by both goals, so only the first goal met in the process
        // is reported, with that goal's frequency and duration.
        if (uploadDone == false) {
            EventReporter.reportMeetCustomActiveCond(frequency, duration);
            uploadDone = true;
        }
    }

    public void onDestroy() {
        DebugLogUtil.e(TAG, "onDestroy mRunnableUploadActive[%s], mRunnableUploadActiveNextDay[%s]", activeTask, nextDayActiveTask);
        CommonUtils.removeRunnable(handler, activeTask);
        CommonUtils.removeRunnable(handler, nextDayActiveTask);

        // Also drops anything else queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        DebugLogUtil.e(TAG, "onPause mRunnableUploadActive[%s], mRunnableUploadActiveNextDay[%s]", activeTask, nextDayActiveTask);
        CommonUtils.removeRunnable(handler, activeTask);
        CommonUtils.removeRunnable(handler, nextDayActiveTask);
    }

    public void onResume() {
        final CfgGetResponse.Cfg cfg = SerCfgManager.getInstance().getCfg().getCfg();
        DebugLogUtil.e(TAG, "onResume mRunnableUploadActive[%s], mRunnableUploadActiveNextDay[%s]", activeTask, nextDayActiveTask);
        // Re-reads the durations from the current config rather than using the values captured in
        // init; a page that was paused posts its pending task again with the full delay, so only
        // an unbroken foreground stretch of that length counts.
        CommonUtils.postDelayedRunnable(handler, activeTask, cfg.getUploadCustomActiveDuration());
        CommonUtils.postDelayedRunnable(handler, nextDayActiveTask, cfg.getUploadCustomActiveNextDayDuration());
    }

    private static final String TAG = "DetailPageActiveHelper";
    private static int customActiveCount, nextDayActiveCount;
    private static boolean uploadDone;
}
