/*
 * Receives start and end reports from each PendingTask, together with the activity it runs on.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task2;

import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;

public interface TaskListener {

    void onTaskEnd(BaseActivity activity, String taskName, boolean doNextTask);

    void onTaskStart(BaseActivity activity, String taskName);
}
