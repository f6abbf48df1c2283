/*
 * A main-thread queue that runs PendingTask objects on the resumed BaseActivity. addTask runs a
 * task at once when a current, unpaused activity exists, the task is allowed there, and it is
 * either not alone or nothing runs on that page; otherwise the task waits in pendingTasks. Tasks
 * report start and end through TaskListener, which fills and empties runningTasks per activity
 * class. A resume makes the activity current and runs the next waiting task 800 ms later. A pause
 * or destroy of that activity cancels this and clears it, and a task that ends with continue pulls
 * the next one.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UiTaskManager implements TaskListener {
    private static UiTaskManager INSTANCE = new UiTaskManager();
    private ArrayList<PendingTask<? extends Activity>> pendingTasks = new ArrayList<>();
    /**
     * Keyed by class name, so two live instances of the same activity class share one set of
     * running task names.
     */
    private HashMap<String, Set<String>> runningTasks = new HashMap<>(); //Key = ClassName, Val = List<TaskName>,表示某些页面正在执行的任务名
    /**
     * Bound to the main looper, so the delayed runNextTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by handleActivityResume and cleared on pause or destroy of that same instance;
     * while it is null no task starts.
     */
    @Nullable
    private BaseActivity currentActivity;
    private Runnable nextTaskRunnable = new Runnable() {
        @Override
        public void run() {
            runNextTask();
        }
    };

    private UiTaskManager() {
    }

    public static UiTaskManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    private Set<String> getRunningTasks(@NonNull BaseActivity activity) {
        return runningTasks.get(activity.getClass().getName());
    }

    private boolean isAllowedFor(PendingTask<? extends Activity> pendingTask, @NonNull BaseActivity activity) {
        Class<?>[] activityClasses = pendingTask.getActivityClasses();
        if (activityClasses == null) { //未指定 Activity，所有的 Activity 都适用
            return true;
        }
        for (Class<?> cls : activityClasses) { //若指定了 Activity，检查是否当前 Activity 满足
            // Names are compared exactly, so a subclass of a listed activity does not match.
            if (cls.getName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    private void removeTasksNamed(String taskName) {
        // Walks backwards so that removing an entry does not skip the one after it.
        for (int i = pendingTasks.size() - 1; i >= 0; i--) {
            PendingTask<? extends Activity> pendingTask = pendingTasks.get(i);
            if (pendingTask.getTaskName().equals(taskName)) {
                pendingTasks.remove(i);
            }
        }
    }

    @Override
    public void onTaskEnd(BaseActivity activity, String taskName, boolean doNextTask) {
        Set<String> doingTasks = getRunningTasks(activity);
        if (doingTasks != null) {
            doingTasks.remove(taskName);
        }
        DebugLogUtil.d("MainActivityUIHelper", "onTaskEnd taskName:" + taskName + ", doNextTask:" + doNextTask + ", mDoingTasks:" + runningTasks);
        // With doNextTask false the page is freed but waiting tasks stay queued until something
        // else calls runNextTask, such as the delayed run after a resume.
        if (doNextTask) {
            runNextTask();
        }
    }

    @Override
    public void onTaskStart(BaseActivity activity, String taskName) {
        Set<String> doingTasks = getRunningTasks(activity);
        if (doingTasks == null) {
            doingTasks = new HashSet<>();
            runningTasks.put(activity.getClass().getName(), doingTasks);
        }
        doingTasks.add(taskName);
        DebugLogUtil.d("MainActivityUIHelper", "onTaskStart taskName:" + taskName + ", mDoingTasks:" + runningTasks);
    }

    /**
     * 将 task 加入到执行队列
     */
    public void addTask(PendingTask<? extends Activity> pendingTask) {
        if (currentActivity != null) {
            DebugLogUtil.d("MainActivityUIHelper", "addUITask isActivityPaused:" + currentActivity.isPaused() + ", " + pendingTask + ", mDoingTasks:" + runningTasks);
            // For example, an alone task added while another task runs on the page is queued,
            // while a non-alone one runs at once beside it.
            if (!currentActivity.isPaused() && isAllowedFor(pendingTask, currentActivity)) {
                //仅当 task 为非互斥，或当前页面没有任务执行时，立刻执行
                if (!pendingTask.isAlone() || CommonUtils.isEmpty(getRunningTasks(currentActivity))) {
                    DebugLogUtil.d("MainActivityUIHelper", "addUITask 立即执行:" + pendingTask);
                    pendingTask.setListener(this);
                    pendingTask.setArg(currentActivity)
                            .run();
                    return;
                }
            }
        }
        DebugLogUtil.d("MainActivityUIHelper", "addUITask 添加到等待列表里:" + pendingTask);
        // Queuing replaces any waiting task of the same name, so adding "statement_income" twice
        // leaves one entry, placed by the latest add; a running task of that name is untouched.
        removeTasksNamed(pendingTask.getTaskName());
        // Prioritized tasks go to the head, so the most recently added prioritized task is tried
        // first.
        if (pendingTask.isPrioritized()) {
            pendingTasks.add(0, pendingTask);
        } else {
            pendingTasks.add(pendingTask);
        }
    }

    /**
     * 查询是否在执行或等待执行中包含给定的任务
     */
    public boolean hasTaskFor(String... taskNames) {
        if (taskNames == null) {
            return false;
        }
        for (Map.Entry<String, Set<String>> entry : runningTasks.entrySet()) {
            Set<String> doingTaskNames = entry.getValue();
            if (doingTaskNames != null) {
                for (String doingTaskName : doingTaskNames) {
                    if (CommonUtils.arrayContains(taskNames, doingTaskName)) {
                        return true;
                    }
                }
            }
        }
        for (int i = 0; i < pendingTasks.size(); i++) {
            PendingTask<? extends Activity> pendingTask = pendingTasks.get(i);
            for (String taskName : taskNames) {
                if (pendingTask.getTaskName().equals(taskName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 若条件允许，在当前页面执行下一个任务
     *
     * @return 是否有任务执行
     */
    public boolean runNextTask() {
        DebugLogUtil.d("MainActivityUIHelper", "doNextUITask mCurActivity:" + currentActivity + ", mTasks:" + pendingTasks + ", mDoingTasks:" + runningTasks);
        // Each call starts at most one task: the first waiting task in list order that is allowed
        // on this page and is either not alone or finds the page idle. The rest wait for the next
        // continue or resume.
        if (currentActivity != null && !pendingTasks.isEmpty() && !currentActivity.isPaused()) {
            PendingTask<? extends Activity> finalPendingTask = null;
            for (int i = 0; i < pendingTasks.size(); i++) {
                PendingTask<? extends Activity> pendingTask = pendingTasks.get(i);
                if (isAllowedFor(pendingTask, currentActivity)) {
                    //仅当 task 为非互斥，或当前页面没有任务执行时，立刻执行
                    if (!pendingTask.isAlone() || CommonUtils.isEmpty(getRunningTasks(currentActivity))) {
                        finalPendingTask = pendingTask;
                        pendingTasks.remove(i); //将任务从等待队列移除
                        break;
                    }
                }
            }
            DebugLogUtil.d("MainActivityUIHelper", "doNextUITask finalPendingTask:" + finalPendingTask);
            if (finalPendingTask != null) {
                finalPendingTask.setListener(this);
                finalPendingTask.setArg(currentActivity)
                        .run();
                return true;
            }
        }
        return false;
    }

    public void handleActivityDestroy(@NonNull BaseActivity activity) {
        DebugLogUtil.d("MainActivityUIHelper", "handleActivityDestroy " + activity + ", mCurActivity:" + currentActivity);
        // Only the current instance clears state, so a late destroy from an older activity after a
        // newer one resumed leaves the newer one current.
        if (activity == currentActivity) {
            handler.removeCallbacks(nextTaskRunnable);
            currentActivity = null;
        }
    }

    public void handleActivityPause(@NonNull BaseActivity activity) {
        DebugLogUtil.d("MainActivityUIHelper", "handleActivityPause " + activity + ", mCurActivity:" + currentActivity);
        // Same instance check as on destroy; tasks still running on the paused page keep their
        // names in runningTasks until they finish.
        if (activity == currentActivity) {
            handler.removeCallbacks(nextTaskRunnable);
            currentActivity = null;
        }
    }

    public void handleActivityResume(@NonNull BaseActivity activity) {
        Set<String> doingTasks = getRunningTasks(activity);
        DebugLogUtil.d("MainActivityUIHelper", "handleActivityResume " + activity + ", mCurActivity:" + currentActivity + ", doingTasks:" + doingTasks);
        currentActivity = activity;
        // Cancelling first keeps at most one pending run, so rapid resumes restart the 800 ms wait
        // instead of stacking runs.
        handler.removeCallbacks(nextTaskRunnable);
        handler.postDelayed(nextTaskRunnable, 800);
    }

    public void removeTasks(String... taskNames) {
        // Each name removes every waiting task that has it; running tasks are not touched.
        for (String taskName : taskNames) {
            removeTasksNamed(taskName);
        }
    }
}
