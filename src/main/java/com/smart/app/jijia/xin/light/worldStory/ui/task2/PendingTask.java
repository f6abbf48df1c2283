/*
 * A one-shot UI step that UiTaskManager runs on a resumed activity. Running it sets the activity
 * as the Callback argument, reports the start to its listener, then calls the subclass's typed
 * call. The subclass must later call finish or finishAndContinue, which reports the end so the
 * manager can free the page for the next alone task.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.system.commonlib.Callback;

public abstract class PendingTask<T extends Activity> extends Callback<BaseActivity> {
    private final String taskName;
    private boolean alone;//任务互斥，仅当当前页面没有正在执行的任务时才执行
    private boolean prioritized; //插入等待列表时靠前执行
    private Class<?>[] activityClasses;//若有指明则仅在指定 Activity 页面运行，没有指明则在所有页面上运行
    private TaskListener listener;

    /**
     * Passing null as the varargs array leaves activityClasses null, which UiTaskManager treats as
     * allowed on any activity.
     */
    public PendingTask(String taskName, boolean alone) {
        this(taskName, alone, null);
    }

    public PendingTask(String taskName, boolean alone, Class<?>... activityClasses) {
        this(taskName, alone, false, activityClasses);
    }

    /**
     * @param activityClasses 若有指明则仅在指定 Activity 页面运行，没有指明则在所有页面上运行
     */
    public PendingTask(String taskName, boolean alone, boolean prioritized, Class<?>... activityClasses) {
        this.taskName = taskName;
        this.alone = alone;
        this.prioritized = prioritized;
        this.activityClasses = activityClasses;
    }

    public Class<?>[] getActivityClasses() {
        return activityClasses;
    }

    @NonNull
    public String getTaskName() {
        return taskName;
    }

    public boolean isAlone() {
        return alone;
    }

    public boolean isPrioritized() {
        return prioritized;
    }

    /**
     * 立即结束，并触发执行下一个任务
     */
    public void finishAndContinue() {
        finish(true);
    }

    /**
     * @param doNextUITask 结束，并根据 doNextUITask 标记决定是否触发执行下一个任务
     */
    public void finish(boolean doNextUITask) {
        // The activity is read before the argument is cleared because the listener needs it to
        // find the page's running-task set; clearing the listener afterwards makes a second finish
        // report nothing.
        if (listener != null) {
            listener.onTaskEnd((BaseActivity) arg, taskName, doNextUITask);
        }
        setArg(null);
        setListener(null);
    }

    public void notifyStart() {
        if (listener != null) {
            listener.onTaskStart((BaseActivity) arg, taskName);
        }
    }

    public PendingTask<T> setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public String toString() {
        return "PendingTask{" +
                "taskName='" + taskName + '\'' +
                ", alone=" + alone +
                ", activityClsArr=" + activityClasses +
                '}';
    }

    /**
     * 提供给子类重写的方法
     */
    protected abstract void call(@NonNull T activity);

    @Override
    public void call(BaseActivity activity) {
        // Start is reported before the subclass runs, so a task that finishes inside call has its
        // name added before it is removed.
        notifyStart();
        call((T) activity);
    }
}
