/*
 * Opens the task centre through RewardFragmentTest's helpers, runs the CPS task from start to
 * claim, and checks the coin balance and the row's button text at each stage. The main looper is
 * advanced by hand for the countdown, while AppHost runs the rest.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.coins;
import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.openTaskCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The CPS card opens the CPS page; its coin countdown ends in the reward dialog, whose
 * button opens the app, which makes the card claimable, also after the task centre's refresh;
 * the claim pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PangolinCPSActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void countdownMakesTheTaskClaimable() throws Exception {
        Activity tasks = openTaskCentre(host);
        TaskView row = tasks.findViewById(R.id.pangolin_cps_task_view);
        int before = coins(tasks);
        // The unstarted task shows the "go do it" label.
        assertEquals("去完成", row.actionButton.getText().toString());

        row.actionButton.performClick();
        host.run(500);
        assertTrue(host.top() instanceof PangolinCPSActivity);
        // idleFor moves the main looper's clock 61 s ahead without waiting, ending the countdown
        // and showing the reward dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The dialog's claim button is matched by its text; the test stops here if it is not
        // shown.
        assertTrue(AppHost.click("领取"));
        host.run(500);

        // Back in the task centre, whose refresh brings the server's task, not yet claimed.
        TaskInfo shown = DataModel.getTaskModel().getTaskInfo();
        host.top().onBackPressed();
        // The refresh is detected by identity: a new TaskInfo object replaces the one shown before
        // going back.
        assertTrue(host.runUntil(() -> DataModel.getTaskModel().getTaskInfo() != shown, 20000));
        assertTrue(host.top() instanceof TasksActivity);
        // After the refresh the row still offers the claim, so the server's task keeps the
        // completed state.
        assertEquals("领取", row.actionButton.getText().toString());
        row.actionButton.performClick();
        host.runUntil(() -> coins(tasks) != before, 20000);
        // The claim adds exactly 200 coins to the shown balance.
        assertEquals(before + 200, coins(tasks));
        host.run(1000);
        // Once paid, the row changes to its "look again" label.
        assertEquals("再看看", row.actionButton.getText().toString());
    }
}
