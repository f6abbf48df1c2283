/*
 * Tests minors mode from app launch. A stored minors_mode JSON or the in-app prompt puts the app
 * in the mode. Passwords are typed into viewCode, where setting the text alone triggers the check.
 * The server clock is moved with TimeUtil and a TIME_TICK broadcast, and the MINORS fragment or
 * the error view is checked against it. startAgain mimics a new process by clearing the manager
 * singleton's fields and running Application.onCreate again. The clock is reset after each test.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.MinorModeActivity;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Minors mode from the app's start: the prompt, the read-me page and the password, the screen
 * by the clock, leaving it with the password and the forgot-password request.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorsModeTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Each test starts from the server replacement and stored consent, so launches skip the
        // consent page.
        AppHost.server();
        // Consent was given at an earlier start, so this one is not the first.
        LocalStore.putBoolean("user_auth", true);
    }

    @After
    public void tearDown() {
        // Puts the server date back to now, so an hour set by tickAt does not leak into the next
        // test.
        TimeUtil.setServerDate(new Date());
    }

    /**
     * No submit button is pressed: every password check in these tests is acted on as soon as the
     * text is set.
     */
    private void type(String code) {
        ((EditText) host.top().findViewById(R.id.viewCode)).setText(code);
    }

    /** The server's clock says the given hour; the minute tick follows. */
    private void tickAt(int hour) throws Exception {
        // Only the hour changes; the date and minutes stay current, so tickAt(23) at 14:37 gives
        // 23:37 today.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        TimeUtil.setServerDate(time.getTime());
        // The same intent the system sends each minute, so the time check runs without waiting for
        // a real tick.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.run(1000);
    }

    private MinorModeActivity startInMinorsMode() throws Exception {
        // The stored state is read at launch, which opens MinorModeActivity with 2468 as the
        // password to quit.
        LocalStore.putString("minors_mode", "{\"password\":\"2468\",\"minorsMode\":true}");
        host.launch();
        host.run(1000);
        return (MinorModeActivity) host.top();
    }

    /** A later start of the process: the Application starts again, then the launcher. */
    private Activity startAgain() throws Exception {
        // Without clearing initialized and params, the singleton would keep the previous process's
        // state and skip reading the store again.
        AppHost.setField(MinorsModeManager.getInstance(), "initialized", false);
        AppHost.setField(MinorsModeManager.getInstance(), "params", null);
        RuntimeEnvironment.getApplication().onCreate();
        host.launch();
        host.run(1000);
        return host.top();
    }

    @Test
    public void promptReadMeAndPasswordTwiceOpenTheMinorsScreenByTheClock() throws Exception {
        host.launch();
        // Five seconds lets the home page load and the minors-mode prompt appear.
        host.run(5000);
        assertTrue(AppHost.click("进入青少年模式"));
        host.run(500);
        assertTrue(host.top() instanceof ReadMeActivity);
        assertTrue(AppHost.click("开启青少年模式"));
        host.run(500);
        // The first entry sets the code and switches the title to 确认密码. The second, identical
        // entry confirms it.
        type("1357");
        assertEquals("确认密码", ((TextView) host.top().findViewById(R.id.tvTitle)).getText().toString());
        type("1357");
        // The home page's requests end before the clock is set.
        host.run(3000);

        MinorModeActivity minors = (MinorModeActivity) host.top();
        assertTrue(MinorsModeManager.getInstance().isMinorsMode());
        // At 23:00 the rest screen shows and the MINORS fragment is removed; at 07:00 the screen
        // hides and the fragment is added back.
        tickAt(23);
        assertEquals(View.VISIBLE, minors.findViewById(R.id.errorView).getVisibility());
        assertTrue(AppHost.texts().contains("休息的时间到了!"));
        assertNull(minors.getSupportFragmentManager().findFragmentByTag("MINORS"));
        tickAt(7);
        assertEquals(View.GONE, minors.findViewById(R.id.errorView).getVisibility());
        assertNotNull(minors.getSupportFragmentManager().findFragmentByTag("MINORS"));
    }

    @Test
    public void quitTakesTheRightPasswordOnly() throws Exception {
        startInMinorsMode();
        assertTrue(AppHost.click("退出青少年模式"));
        host.run(500);
        EditText code = host.top().findViewById(R.id.viewCode);
        // A wrong code shows a toast, clears the field and leaves the mode on.
        type("1111");
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertTrue(MinorsModeManager.getInstance().isMinorsMode());

        type("2468");
        host.run(2000);
        assertFalse(MinorsModeManager.getInstance().isMinorsMode());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void backButtonsCloseTheirPages() {
        // Each page is built on its own with setup(), so the check covers only its back button,
        // not navigation.
        for (Class<? extends Activity> page : Arrays.asList(ReadMeActivity.class, SetPasswordActivity.class,
                QuitMinorsModeActivity.class, ForgotPasswordActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            activity.findViewById(R.id.btnBack).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    @Config(instrumentedPackages = "com.smart.app.jijia.xin.light.worldStory.minors")
    public void forgotPasswordQuitsAtAStartOnALaterDay() throws Exception {
        startInMinorsMode();
        AppHost.click("退出青少年模式");
        host.run(500);
        assertTrue(AppHost.click("忘记密码"));
        host.run(500);
        assertTrue(AppHost.click("密码太复杂，忘记了"));
        host.run(600);
        assertTrue(AppHost.click("申请退出青少年模式"));
        assertEquals("申请已发送，请于次日再来", ShadowToast.getTextOfLatestToast());
        host.run(500);

        // A start on the same day still opens minors mode; after one day the pending request takes
        // effect and the next start opens the home page.
        assertTrue(startAgain() instanceof MinorModeActivity);
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue(startAgain() instanceof MainActivity);
        assertFalse(MinorsModeManager.getInstance().isMinorsMode());
    }
}
