/*
 * Saves today's progress record as JSON under tasks_record, starts DataModel and waits for the
 * merged task list. Each assertion pairs a recorded value with the server's target: a count is
 * capped at its target, and a task below its target stays UnDone.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import static org.junit.Assert.assertEquals;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskRecord;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.network.HttpClient;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task model joins the server's task list (targets, claimed status) with today's local
 * progress record.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskInfoModelTest {
    @Test
    public void taskStateComesFromTheListAndTodaysRecord() throws Exception {
        AppHost host = new AppHost();
        AppHost.server();
        // Today's record: 7 news read (the server's target is 5), 2 of 5 minutes browsed.
        TaskRecord record = new TaskRecord(DateUtils.getCurDateString());
        TaskInfo.NewsCount read = new TaskInfo.NewsCount();
        read.hasDoneCount = 7;
        record.setNewsCount(read);
        TaskInfo.NewsTime browsed = new TaskInfo.NewsTime();
        browsed.hasDoneTime = 120000;
        record.setNewsTime(browsed);
        // Written with the Gson of HttpClient so the field names match what the model parses back.
        LocalStore.putString("tasks_record", HttpClient.GSON.toJson(record));

        DataModel.getInstance().init();
        host.runUntil(() -> DataModel.getTaskModel().getTaskInfo() != null, 20000);
        TaskInfo tasks = DataModel.getTaskModel().getTaskInfo();

        // 7 read against a target of 5 is kept as 5 and makes the task claimable.
        assertEquals(5, tasks.newsCount.hasDoneCount);
        assertEquals(TaskState.DoneUnReward, tasks.newsCount.taskState);
        assertEquals(120000, tasks.newsTime.hasDoneTime);
        // 120000 ms is 2 of the 5 minutes, so the time task is not done.
        assertEquals(TaskState.UnDone, tasks.newsTime.taskState);
        // The record has no video entry, so there is no progress toward that task.
        assertEquals(TaskState.UnDone, tasks.horiVCount.taskState);
        assertEquals(TaskState.DoneUnReward, tasks.signIn.taskState);
    }
}
