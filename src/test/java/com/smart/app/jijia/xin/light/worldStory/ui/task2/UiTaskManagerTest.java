/*
 * Drives the UI task queue by hand under Robolectric: each test reports an activity's resume or
 * pause to the manager itself, adds tasks made by task, and compares the names recorded in ran
 * with the order the queue should start them. Tasks end only when a test calls finish or
 * finishAndContinue, so each expected list shows exactly which tasks had started by that step.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the UI task queue that the start-up dialogs rest on: one "alone" task at a time
 * on a page, prioritized tasks first, tasks only on their pages and only while a page is resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class UiTaskManagerTest {
    private final AppHost host = new AppHost();
    private final UiTaskManager manager = UiTaskManager.getInstance();
    private final List<String> ran = new ArrayList<>();

    /**
     * Calling this with no page classes passes null rather than an empty array; such tasks are
     * expected to run on a plain BaseActivity, while one limited to MainActivity stays queued
     * there.
     */
    private PendingTask<Activity> task(String name, boolean alone, boolean prioritized, Class<?>... pages) {
        return new PendingTask<Activity>(name, alone, prioritized, pages.length == 0 ? null : pages) {
            @Override
            protected void call(@NonNull Activity activity) {
                ran.add(name);
            }
        };
    }

    @Test
    public void aloneTasksRunOneAtATimePrioritizedFirstAndOnlyOnTheirPage() {
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        manager.handleActivityResume(page);

        PendingTask<Activity> first = task("first", true, false);
        manager.addTask(first);
        manager.addTask(task("second", true, false));
        manager.addTask(task("home only", true, false, MainActivity.class));
        manager.addTask(task("urgent", true, true));
        PendingTask<Activity> side = task("side", false, false);
        // first starts at once; second, home only and urgent are alone too and wait behind it;
        // side is not alone, so it starts beside first.
        manager.addTask(side);
        assertEquals(Arrays.asList("first", "side"), ran);

        side.finish(false);
        // Finishing first frees the queue, and urgent starts next though it was added after
        // second, because it is prioritized.
        first.finishAndContinue();
        assertEquals(Arrays.asList("first", "side", "urgent"), ran);
        // urgent is still unfinished, so no other alone task may start.
        assertFalse(manager.runNextTask());
        assertTrue(manager.hasTaskFor("second", "home only"));
    }

    @Test
    public void pausedPageQueuesTasksUntilItResumes() throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        manager.handleActivityResume(controller.get());
        controller.pause();
        manager.handleActivityPause(controller.get());
        // Added while the manager knows the page only as paused, so it is held rather than run.
        manager.addTask(task("later", false, false));
        assertTrue(ran.isEmpty());

        controller.resume();
        manager.handleActivityResume(controller.get());
        host.run(1000);
        assertEquals(Arrays.asList("later"), ran);
    }
}
