/*
 * Hosts an information feed for one daily reward task and credits reading or viewing toward it.
 * onCreate reads the task type from the intent, looks up its TaskInfo.TaskCount in the shared task
 * model, and finishes at once if none exists. Otherwise it shows SmartInfoFragment and, for the
 * two vertical-video task types, builds a CountDownHelper. The fragment's callbacks feed
 * handleContentStatus, which tracks each started video in playingContents and drives that timer.
 * Ticks, video events and onDestroy all report progress through notifyTaskProgress, which updates
 * the TaskCount, refreshes the tips bar and, when asked or when the task completes, saves the
 * record and notifies listeners.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskEnum;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.entity.VertVideo;
import com.smart.app.jijia.xin.light.worldStory.ui.TaskTipsView;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.main.SmartInfoFragment;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CountDownHelper;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.system.commonlib.BooleanUtil;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;
import com.smart.system.commonlib.module.console.ConsoleHelper;
import com.smart.system.infostream.SmartInfoEventCallback;
import com.smart.system.infostream.widget.SwipeBackLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务计数活动页面
 */
public class RewardNewsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ActivityRewardNews";

    /**
     * Videos that got a "vstart" event, keyed by contentId. Entries are removed on "vcomplete" or
     * "vtermination", or in onDestroy for the one still playing.
     */
    private Map<String, VertVideo> playingContents = new HashMap<>();
    /**
     * Id of the most recently started video, or null after it completes or terminates. Timer ticks
     * and lifecycle methods credit and check only this entry.
     */
    private String playingContentId = null;

    private TaskTipsView tipsView;
    /**
     * Created only for the vertVCount and vertVTime task types and null otherwise, so code that
     * may run for any task type checks it before use.
     */
    private CountDownHelper countdownTimer;

    private SmartInfoFragment smartInfoFragment;

    /**
     * Task looked up in onCreate. If it is null, onCreate finishes before any view or timer is set
     * up, which is why the lifecycle methods test it first.
     */
    private TaskInfo.TaskCount currentTask;

    /**
     * Makes the tips bar visible and picks its text by task type: a progress line once some count
     * or time has been earned, otherwise a hint. For example, hasDoneCount 3 and count 5 under
     * type 16 shows 3/5. An unlisted type leaves the previous text in place, and type 11 always
     * shows elapsed time, even when it is zero.
     */
    public static void showTaskTips(TaskTipsView tipsView, int taskType, TaskInfo.TaskCount task) {
        DebugLogUtil.d(TAG, "fillTvTips taskType:" + taskType + ", task:" + task);
        tipsView.setVisibility(View.VISIBLE);
        switch (taskType) {
            case 16:                   // 资讯计数
                if (task.hasDoneCount > 0) {
                    tipsView.setText("今日已阅读" + task.hasDoneCount + "/" + task.count);
                } else {
                    tipsView.setText("点击资讯至少阅读30秒才算数哦");
                }
                break;
            case 17:                   // 资讯计时
                if (task.hasDoneTime > 0) {
                    tipsView.setText("今日已浏览资讯" + DateUtils.formatDuration(task.hasDoneTime));
                } else {
                    tipsView.setText("点击浏览资讯才算数哦");
                }
                break;
            case 18:          // 横屏视频计数
                if (task.hasDoneCount > 0) {
                    tipsView.setText("今日已播放" + task.hasDoneCount + "/" + task.count);
                } else {
                    tipsView.setText("点击视频观看至少30秒才算数哦");
                }
                break;
            case 19:              // 横屏视频计时
                if (task.hasDoneTime > 0) {
                    tipsView.setText("今日已看视频" + DateUtils.formatDuration(task.hasDoneTime));
                } else {
                    tipsView.setText("点击视频开始播放才算数哦");
                }
                break;
            case 10:              // 竖屏视频计数
                if (task.hasDoneCount > 0) {
                    tipsView.setText("今日已播放" + task.hasDoneCount + "/" + task.count);
                } else {
                    tipsView.setText("每个视频至少观看10秒才算数哦");
                }
                break;
            case 11:              // 竖屏视频计时
                tipsView.setText("今日已看小视频" + DateUtils.formatDuration(task.hasDoneTime));
                break;
        }
    }

    @Nullable
    public static TaskInfo.TaskCount getTaskCount(int taskType, TaskInfo taskInfo) {
        if (taskInfo == null) {
            return null;
        }
        switch (taskType) {
            case 16:                   // 资讯计数
                return taskInfo.newsCount;
            case 17:                   // 资讯计时
                return taskInfo.newsTime;
            case 18:          // 横屏视频计数
                return taskInfo.horiVCount;
            case 19:              // 横屏视频计时
                return taskInfo.horiVTime;
            case 10:              // 竖屏视频计数
                return taskInfo.vertVCount;
            case 11:              // 竖屏视频计时
                return taskInfo.vertVTime;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either back button closes the page.
        if (id == R.id.btnBack || id == R.id.detail_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BooleanUtil.sanitizeState(savedInstanceState);
        super.onCreate(savedInstanceState);

        ActivityUtils.setStatusBarColor(this, 0xFFEF3737, Color.WHITE, false);

        setContentView(R.layout.activity_reward_news);

        SwipeBackLayout swipeBackLayout = findViewById(R.id.htwebview_swipe_back_view);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 上禁用侧滑返回
            swipeBackLayout.setSwipeEnable(false);
        }

        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, and getTaskCount returns null for -1, so the
        // page then finishes.
        int taskType = intent.getIntExtra("IntentParams", -1);
        TaskInfo taskInfo = DataModel.getTaskModel().getTaskInfo();
        currentTask = getTaskCount(taskType, taskInfo);

        MyApplication app = MyApplication.getInstance();
        // This event is sent on every create, not only on failure. The two booleans record whether
        // the task model had a TaskInfo and whether a TaskCount was found for the type.
        DataMap dataMap = new DataMap();
        dataMap.putInt("taskType", taskType);
        dataMap.putBoolean("taskCount", currentTask != null);
        dataMap.putBoolean("taskInfo", taskInfo != null);
        EventTracker.onEvent(app, "reward_news_err", dataMap);

        // Finishing here skips the fragment, the tips view and the timer, so those fields stay
        // null for the rest of the activity's life.
        if(currentTask == null){
            finish();
            return;
        }

        showMainFragment();

        tipsView = findViewById(R.id.tipsView);
        // Uses the task's own taskType, not the intent value. The two are equal here because
        // getTaskCount selected the TaskCount by that type.
        showTaskTips(tipsView, currentTask.taskType, currentTask);

        if (taskType == TaskEnum.vertVCount.getType()) {
            // Count timer: handleContentStatus starts it for min(video duration, 10s) with 400 ms
            // ticks. Progress is always measured against a fixed 10 s, so for a 25 s video 4000 ms
            // left gives (10000-4000)*100/10000 = 60%. A 6 s video starts with only 6000 ms, so
            // its first tick already shows about 40%.
            countdownTimer = new CountDownHelper() {
                @Override
                public void onTick(long millisUntilFinished) {
                    long duration = 10 * 1000L; // 10s
                    float progress = (duration - millisUntilFinished) * 100f / duration;
                    DebugLogUtil.d(TAG, "onTick [小视频计数] millisUntilFinished:" + millisUntilFinished + ", progress:" + progress);

                    tipsView.setProgressVisibility(View.VISIBLE);
                    tipsView.setProgress(progress);

                    // The count is credited only on a tick reporting exactly 0 ms left, which
                    // means the full timer length was watched without cancellation.
                    if (millisUntilFinished == 0) {
                        tipsView.setProgressVisibility(View.GONE);
                        tipsView.setProgress(0);

                        VertVideo vertVideo = getPlayingContent(playingContentId);
                        // moreThan10s is shared with the "vcomplete" handling, so a video whose
                        // timer already credited a count is not counted again when it ends.
                        if (vertVideo == null || vertVideo.moreThan10s) {
                            return;
                        }
                        // Credits one count with force true, so the record is saved and listeners
                        // are notified right away.
                        notifyTaskProgress(tipsView, currentTask.taskType, 1, 0, true);
                        vertVideo.moreThan10s = true;
                    }
                }
            };
        } else if (taskType == TaskEnum.vertVTime.getType()) {
            // Time timer: started for the whole video duration with 1000 ms ticks. Each tick adds
            // a second both to the video's progressOfTimer and to the task. force is false, so
            // ticks only update memory and the tips unless a tick completes the task.
            // progressOfTimer later lets the end-of-video and onDestroy paths credit only time the
            // ticks missed.
            countdownTimer = new CountDownHelper() {
                @Override
                public void onTick(long millisUntilFinished) {
                    VertVideo vertVideo = getPlayingContent(playingContentId);
                    DebugLogUtil.d(TAG, "onTick [小视频计时] vertVideo:" + vertVideo);
                    if (vertVideo == null) {
                        return;
                    }
                    vertVideo.progressOfTimer += 1000L;
                    notifyTaskProgress(tipsView, currentTask.taskType, 0, 1000L, false);
                }
            };
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BooleanUtil.sanitizeState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // There is nothing to settle for a missing or already ended task.
        if (currentTask == null || currentTask.taskState == TaskState.End) {
            return;
        }

        // Only a vertical-video task with a video still marked playing needs settling. The entry
        // is removed so it cannot be credited twice. The do/while(false) lets each break skip
        // straight to cancelling the timer.
        if (playingContentId != null && (currentTask.taskType == TaskEnum.vertVCount.getType() || currentTask.taskType == TaskEnum.vertVTime.getType())) {
            VertVideo vertVideo = playingContents.remove(playingContentId);
            do {
                if (vertVideo == null) {
                    break;
                }
                long startPlayTime = vertVideo.startPlayTime;
                if (startPlayTime <= 0) {
                    break;
                }
                long sdkElapsedRealtime = SystemClock.elapsedRealtime();
                // Uses the same clock as startPlayTime. Example: started 25s ago, video 20000ms,
                // timer 15000ms gives duration 20000 and sdkDuration 15000. Both checks below then
                // pass, adding the 5000ms the ticks did not credit and one count.
                long localDuration = sdkElapsedRealtime - startPlayTime;
                // Elapsed wall time is capped at the video's length, so time paused in the
                // background or past the end is not credited.
                long duration = Math.min(localDuration, vertVideo.duration);
                long sdkDuration = Math.min(vertVideo.progressOfTimer, duration);

                // 这里这样判断，表示本次整体观看小于1分钟，才允许计数
                if (duration < 1 * 60 * 1000L && sdkDuration > 0) {
                    notifyTaskProgress(tipsView, currentTask.taskType, 0, duration - sdkDuration, true);
                }
                // 当累计大于10秒，发送计数
                if (duration < 1 * 60 * 1000L && sdkDuration >= 10 * 1000L) {
                    // Both checks rely on progressOfTimer, which this class advances only in the
                    // vertVTime timer's ticks.
                    notifyTaskProgress(tipsView, currentTask.taskType, 1, 0, true);
                }
            } while (false);
        }

        // The timer is cancelled after the settling above so no tick fires into a destroyed
        // activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogUtil.d(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + "， data:" + data);
        // After returning from the task detail page, credits nothing but forces a save, a
        // notification and a tips refresh from the current task state.
        if (data != null && data.getBooleanExtra("from_task_detail_page", false)) {
            notifyTaskProgress(tipsView, currentTask.taskType, 0, 0, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentTask == null || currentTask.taskState == TaskState.End) {
            return;
        }
        // Pauses the timer only while a tracked video exists, so pausing with no video playing
        // leaves the timer alone.
        VertVideo vertVideo = getPlayingContent(playingContentId);
        if (countdownTimer != null && vertVideo != null) {
            countdownTimer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentTask != null && currentTask.taskState != TaskState.End) {
            VertVideo vertVideo = getPlayingContent(playingContentId);
            // Resumes only if the video was playing (playState 1). A video paused by a "vpause"
            // event stays paused when the page returns.
            if (countdownTimer != null && vertVideo != null && vertVideo.playState == 1) {
                countdownTimer.resume();
            }
        }

        // Debug builds only: attaches a 150 dp console overlay at the top end of the content view,
        // once per activity.
        if (DebugLogUtil.isDebug() && !ConsoleHelper.isAttached(this)) {
            ViewGroup viewGroup = this.findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DrawableUtil.dp2px(this, 150), DrawableUtil.dp2px(this, 150));
            lp.gravity = Gravity.END;
            ConsoleHelper.attach(this, viewGroup, lp);
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the fragment consume Back first, and falls back to the default only when it does
        // not.
        if (smartInfoFragment != null) {
            if (smartInfoFragment.handleBackPressed(true)) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Nullable
    private VertVideo getPlayingContent(@Nullable String contentId) {
        // A null id returns null without a map lookup, because playingContentId is null whenever
        // no video is playing.
        if (contentId != null) {
            return playingContents.get(contentId);
        }
        return null;
    }

    private void showMainFragment() {
        DebugLogUtil.d(TAG, "jumpMainFragment ->");
        // Loads the feed for the task's posId. commitAllowingStateLoss keeps the transaction from
        // throwing if state has already been saved.
        smartInfoFragment = SmartInfoFragment.newInstanceWithDetail(currentTask.posId, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, smartInfoFragment, "SmartInfoFragment")
                .commitAllowingStateLoss();
        smartInfoFragment.setEventCallback(new SmartInfoEventCallback() {
            @Nullable
            @Override
            public Bundle getExtra() {
                // Passes the task type under "IntentParams", the same key this activity and
                // SmartInfoDetailActivity read from their intents.
                Bundle bundle = new Bundle();
                bundle.putInt("IntentParams", currentTask.taskType);
                return bundle;
            }

            @Override
            public void onLpContentStatus(Map<String, Object> data) {
                // Once the task has ended, content events are ignored, so the timers are never
                // started again.
                if (currentTask.taskState == TaskState.End) {
                    return;
                }
                handleContentStatus(data);
            }

            @Override
            public void onVideoPlayComplete(String contentId, long durationMs, long playMs) {
                if (currentTask.taskState == TaskState.End) {
                    return;
                }
                // Credits the played time and then, for 30 s or more, one count, both forced. For
                // example, 45000 ms gives 45 s and one count, while 20000 ms gives time only.
                notifyTaskProgress(tipsView, currentTask.taskType, 0, playMs, true);

                // 本次观看满30秒，计数一次
                if (playMs >= 30 * 1000L) {
                    notifyTaskProgress(tipsView, currentTask.taskType, 1, 0, true);
                }
            }
        });
    }

    private void handleContentStatus(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // Both values are cast directly, so a non-String value in the map throws
        // ClassCastException.
        String act = (String) data.get("act");
        String contentId = (String) data.get("contentId");
        DebugLogUtil.d(TAG, "handleLpContentStatus " + data + ", mPlayingVertVContentId:" + playingContentId + ", mVertVPlayingMap:" + playingContents);
        // Start time uses elapsedRealtime, the same clock onDestroy reads. A second "vstart"
        // before the first video ends leaves the earlier entry in the map, but ticks then credit
        // only the new one.
        if ("vstart".equals(act)) {
            VertVideo vertVideo = VertVideo.fromMap(data);
            vertVideo.startPlayTime = SystemClock.elapsedRealtime();
            vertVideo.playState = 1;
            playingContents.put(contentId, vertVideo);
            playingContentId = contentId;
            if (currentTask.taskType == TaskEnum.vertVCount.getType()) {
                // Runs the count timer for at most 10 s: 10000 ms for a 25 s video, 6000 ms for a
                // 6 s one.
                countdownTimer.start(Math.min(vertVideo.duration, 10 * 1000L), 400L);
            } else if (currentTask.taskType == TaskEnum.vertVTime.getType()) {
                countdownTimer.start(vertVideo.duration, 1000L);
            }
        } else if ("vcomplete".equals(act) || "vtermination".equals(act)) {
            playingContentId = null;
            // Holds the progress reported with the end event. The stored entry still holds this
            // page's own start time, timer total and flags.
            VertVideo newVVideo = VertVideo.fromMap(data);
            VertVideo vertVideo = playingContents.remove(contentId);
            if (vertVideo != null) {
                vertVideo.playState = 3;

                if (currentTask.taskType == TaskEnum.vertVCount.getType()) {
                    // 首先考虑是否已观看超过10秒，发送计数
                    if (!vertVideo.moreThan10s) {
                        // Uses reported progress capped at the known duration. For example,
                        // progress 12000 with duration 8000 gives 8000, below 10 s, so no count is
                        // credited.
                        long progress = Math.min(newVVideo.progress, vertVideo.duration);
                        if (progress >= 10 * 1000L) {
                            vertVideo.moreThan10s = true;
                            notifyTaskProgress(tipsView, currentTask.taskType, 1, 0, true);
                        }
                    }
                } else if (currentTask.taskType == TaskEnum.vertVTime.getType()) {
                    // Credits only the part the ticks missed. For example, reported 15000 with
                    // 12000 ticked credits 3000. When nothing is missing, the call still forces a
                    // save, which persists the unforced tick time.
                    long sdkDuration = Math.min(newVVideo.progress, vertVideo.duration);
                    long tickedDuration = vertVideo.progressOfTimer;
                    if (tickedDuration < sdkDuration) {
                        notifyTaskProgress(tipsView, currentTask.taskType, 0, sdkDuration - tickedDuration, true);
                    } else {
                        notifyTaskProgress(tipsView, currentTask.taskType, 0, 0, true);
                    }
                }
            }
            // Stops the timer only once no tracked videos remain.
            if (playingContents.isEmpty()) {
                DebugLogUtil.d(TAG, "handleLpContentStatus vcomplete or vtermination 停止计时器");
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
            }
        } else if ("vpause".equals(act)) {
            // playState 2 marks a user pause, which onResume checks so it does not restart the
            // timer.
            VertVideo vertVideo = playingContents.get(contentId);
            if (vertVideo != null && countdownTimer != null) {
                vertVideo.playState = 2;
                countdownTimer.pause();
            }
        } else if ("vresume".equals(act)) {
            VertVideo vertVideo = playingContents.get(contentId);
            if (vertVideo != null && countdownTimer != null) {
                vertVideo.playState = 1;
                countdownTimer.resume();
            }
        }
    }

    /**
     * Adds count and time to the task of the given type in the current TaskInfo, then refreshes
     * the tips. When force is set, or this call completes the task, it also saves the record and
     * notifies listeners. It does nothing when the model has no TaskInfo.
     */
    public static void notifyTaskProgress(TaskTipsView tipsView, int taskType, int count, long timeMs, boolean force) {
        TaskInfo taskInfo = DataModel.getTaskModel().getTaskInfo();
        if (taskInfo == null) {
            return;
        }
        // Debug builds show a toast only for forced calls that add something. Time-type tasks show
        // the time added, and the others show the count added.
        if (force && ((count > 0 || timeMs > 0) && DebugLogUtil.isDebug())) {
            TaskEnum taskEnum = TaskEnum.get(taskType);
            if (taskEnum != null) {
                if (taskEnum == TaskEnum.newsTime || taskEnum == TaskEnum.vertVTime || taskEnum == TaskEnum.horiVTime) {
                    DebugLogUtil.showToast(taskEnum.getKey() + "任务计时+" + DateUtils.formatDuration(timeMs));
                } else {
                    DebugLogUtil.showToast(taskEnum.getKey() + "任务计数+" + count);
                }
            }
        }
        DebugLogUtil.d(TAG, "notifyTaskProgress taskType:" + taskType + ", count:" + count + ", time:" + timeMs + ", notify:" + force);
        boolean taskDone = false;
        TaskInfo.TaskCount task = getTaskCount(taskType, taskInfo);
        if (task != null) {
            task.hasDoneTime += timeMs;
            // Only the task's own target counts: a count task has no time target (0), and the time
            // a video credits to it must not finish it. taskDone is set only on the transition, so
            // later calls don't re-trigger it.
            if (task.time > 0 && task.hasDoneTime >= task.time) {
                if (task.taskState != TaskState.DoneUnReward) {
                    task.taskState = TaskState.DoneUnReward;
                    taskDone = true;
                }
            }
            // A count of 0 means no count target. For example, count 5 with hasDoneCount 4 plus 1
            // reaches 5, sets DoneUnReward and marks taskDone.
            task.hasDoneCount += count;
            if (task.count > 0 && task.hasDoneCount >= task.count) {
                if (task.taskState != TaskState.DoneUnReward) {
                    task.taskState = TaskState.DoneUnReward;
                    taskDone = true;
                }
            }

            DebugLogUtil.d(TAG, "notifyTaskProgress task:" + task);
            showTaskTips(tipsView, taskType, task);
            // Unforced, non-completing calls, such as the time timer's ticks, change only the
            // in-memory task and the tips.
            if (taskDone || force) {
                DataModel.getTaskModel().updateRecord(TaskEnum.get(task.taskType), task);
                DataModel.getTaskModel().notifyTaskInfoCallback(task);
            }
        }
    }
}
