/*
 * Enters the task centre through the shared steps, taps the sign-in, meal, box and video cards,
 * and compares the balance before and after each tap. Meal windows depend on the hour, so atHour
 * moves the JVM's default time zone, and setZone also resets the two time holders the app caches.
 * tearDown restores the zone and calls AppHost.server again. The last test makes the task list
 * request fail by pointing reward.base.url at a closed port, then leaves the app for a second.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.coins;
import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.enterTaskCentre;
import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.openTaskCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.MealTimePeriods;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.BoxView;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The task cards of the task centre against the reward-server replacement: sign-in, three meals,
 * treasure box, reward video, and their countdowns when the task list is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPresentersTest {
    /**
     * The zone at class load, restored after every test.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        setZone(ZONE);
        // Called again after each test, including the one that pointed reward.base.url at a closed
        // port.
        AppHost.server();
    }

    /**
     * Puts the app and the server in a time zone where it is now the given hour.
     */
    private static void atHour(int hour) throws Exception {
        // Hours since the epoch, taken mod 24, give the current UTC hour.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // Java's % keeps the sign, so adding 24 brings the offset into 0..23; for hour 15 at UTC
        // 20, -5 % 24 is -5, which then becomes 19.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        // Offsets above 12 become negative, so 19 is written GMT-05:00; %+03d gives a sign and two
        // digits.
        setZone(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    private static void setZone(TimeZone zone) throws Exception {
        TimeZone.setDefault(zone);
        // The meal windows' calendar and the day key keep the zone of their first use.
        Field field = MealTimePeriods.class.getDeclaredField("CALENDAR");
        field.setAccessible(true);
        ((Calendar) field.get(null)).setTimeZone(zone);
        // Removing this thread's formatter makes the next day key use a formatter made in the new
        // zone.
        DateUtils.DATE_FORMAT.remove();
    }

    @Test
    public void signInClaimsTheDaysCoinsOnce() throws Exception {
        Activity tasks = openTaskCentre(host);
        TaskView row = tasks.findViewById(R.id.signInTaskView);
        int before = coins(tasks);
        int dayCoins = DataModel.getTaskModel().getTaskInfo().signIn.getCurDayCoins();

        row.actionButton.performClick();
        // Waits for the balance to change, then checks that it rose by exactly the day's coins.
        host.runUntil(() -> coins(tasks) != before, 20000);
        assertEquals(before + dayCoins, coins(tasks));
        // The button now shows 查看, and the second tap below adds nothing.
        assertEquals("查看", row.actionButton.getText().toString());

        row.actionButton.performClick();
        host.run(1000);
        assertEquals(before + dayCoins, coins(tasks));
    }

    @Test
    public void mealIsClaimableOnlyInItsWindow() throws Exception {
        atHour(15);
        Activity tasks = openTaskCentre(host);
        TaskView row = tasks.findViewById(R.id.three_meals_task_view);
        int before = coins(tasks);
        assertEquals("待领取", row.actionButton.getText().toString());
        // At 15:00 the meal button reads 待领取 and is disabled, and a tap adds nothing.
        assertFalse(row.actionButton.isEnabled());
        row.actionButton.performClick();
        host.run(1000);
        assertEquals(before, coins(tasks));

        atHour(12);
        // The page is left and entered again so the cards are built at the new hour.
        tasks.finish();
        host.run(500);
        tasks = enterTaskCentre(host);
        row = tasks.findViewById(R.id.three_meals_task_view);
        int held = coins(tasks);
        assertEquals("领取", row.actionButton.getText().toString());
        row.actionButton.performClick();
        Activity page = tasks;
        host.runUntil(() -> coins(page) != held, 20000);
        // The replacement server's meal reward is 50 coins, after which the button goes back to
        // 待领取.
        assertEquals(held + 50, coins(tasks));
        assertEquals("待领取", row.actionButton.getText().toString());
    }

    @Test
    public void boxOpensThenWaitsItsInterval() throws Exception {
        Activity tasks = openTaskCentre(host);
        BoxView box = tasks.findViewById(R.id.box_view);
        int before = coins(tasks);
        assertEquals("开宝箱", box.statusText.getText().toString());

        box.performClick();
        host.runUntil(() -> coins(tasks) != before, 20000);
        int after = coins(tasks);
        assertEquals(before + DataModel.getTaskModel().getTaskInfo().box.getCoins(), after);
        // The status text turns into two pairs of digits joined by a colon.
        assertTrue(box.statusText.getText().toString().matches("\\d\\d:\\d\\d"));

        box.performClick();
        host.run(1000);
        // A tap during the countdown only shows a toast and leaves the balance as it was.
        assertEquals("计时未结束，等等再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals(after, coins(tasks));
    }

    @Test
    public void rewardVideoClaimsItsCoins() throws Exception {
        Activity tasks = openTaskCentre(host);
        TaskView row = tasks.findViewById(R.id.watch_video_task_view);
        int before = coins(tasks);
        assertEquals("去完成", row.actionButton.getText().toString());

        row.actionButton.performClick();
        host.runUntil(() -> coins(tasks) != before, 20000);
        // The video card adds 100 coins and then reads 待领取.
        assertEquals(before + 100, coins(tasks));
        assertEquals("待领取", row.actionButton.getText().toString());
    }

    @Test
    public void countdownsStopWhenTheTaskListIsLost() throws Exception {
        Activity tasks = openTaskCentre(host);
        BoxView box = tasks.findViewById(R.id.box_view);
        TaskView row = tasks.findViewById(R.id.watch_video_task_view);
        int before = coins(tasks);
        // Opening the box and claiming the video start both countdowns before the list is lost.
        box.performClick();
        host.runUntil(() -> coins(tasks) != before, 20000);
        int opened = coins(tasks);
        row.actionButton.performClick();
        host.runUntil(() -> coins(tasks) != opened, 20000);
        assertEquals("待领取", row.actionButton.getText().toString());

        // The task list request fails on return to the page, so both rows lose their task.
        int port;
        // Closing the socket at the end of the try frees the port, so connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("reward.base.url", "http://127.0.0.1:" + port);
        // host.background(1000) leaves the app for a second and then comes back to it.
        host.background(1000);
        host.runUntil(() -> box.getVisibility() == View.GONE, 20000);
        assertEquals(View.GONE, row.getVisibility());

        // Eleven more minutes on the main looper let any pending countdown ticks run, and the box
        // stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(View.GONE, box.getVisibility());
    }
}
