/*
 * Tests the home screen's floating widgets after consent is given. The float coupon is filled by
 * sending detail-page results with a 30 s stay back to MainActivity, then claimed. Balls are built
 * from a config JSON whose periods are computed around the current time, and the visible ball
 * views are found under rl_wallpaper. The ball switch is stored and checked after a trip to the
 * background. Two more checks cover the coupon controller letting go of a destroyed home page and
 * the CPS entry staying absent.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BaseBallView;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.FloatBallsUiHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The home screen's floating widgets from the app's start: the float coupon, the config's
 * floating balls and the CPS entry that its flag keeps off.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWidgetsTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void timeReadFillsCouponAndClaimPays() throws Exception {
        MainActivity main = host.agree();
        FloatCouponView coupon = main.findViewById(R.id.coupon);
        assertTrue(coupon.isShown());
        // Fills the coupon with exactly its total number of reads, using the task model's own
        // total.
        int total = DataModel.getTaskModel().getFloatCoupon().totalCount;
        for (int i = 0; i < total; i++) {
            // Back from a detail page after a 30 s stay, as the feed's detail pages return.
            shadowOf(main).internalCallDispatchActivityResult(null, 1, 1, new Intent().putExtra("length_of_stay", 30_000L));
            host.run(1500);
        }
        int coupons = DataModel.getUserModel().getUserInfo().cashCoupon;
        coupon.performClick();
        host.run(1500);
        assertTrue(AppHost.texts().contains("开心收下"));
        assertEquals(coupons + 1, DataModel.getUserModel().getUserInfo().cashCoupon);
    }

    private static String hhmm(Calendar now, int plusMinutes) {
        // Minutes of the day plus the offset, wrapped into 0..1439; the second modulo handles
        // negative values. At 00:30 with -60: 30 - 60 = -30, -30 % 1440 = -30, +1440 = 1410,
        // giving 23:30.
        int m = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + plusMinutes) % 1440 + 1440) % 1440;
        // Locale.US keeps the digits ASCII in the HH:mm string.
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    private static List<BaseBallView> balls(View view, List<BaseBallView> out) {
        // isShown requires the ball and all its ancestors to be visible. A matching ball is not
        // searched further.
        if (view instanceof BaseBallView && view.isShown()) {
            out.add((BaseBallView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                balls(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void ballsShowInTheirPeriodOpenTheirLinkAndTheSwitchHidesThem() throws Exception {
        MainActivity main = host.agree();
        Calendar now = Calendar.getInstance();
        String ball = "{\"id\":\"%s\",\"name\":\"%s\",\"type\":1,\"deeplink\":\"worldstory://ball/%s\","
                + "\"periods\":[{\"startTime\":\"%s\",\"endTime\":\"%s\"}]}";
        // The "in" ball runs from an hour ago to an hour from now, and "out" from two to three
        // hours ahead, so only "in" should show now.
        String json = "{\"cfg\":{\"balls\":["
                + String.format(ball, "in", "进行中", "in", hhmm(now, -60), hhmm(now, 60)) + ","
                + String.format(ball, "out", "未开始", "out", hhmm(now, 120), hhmm(now, 180)) + "]}}";
        // The config's balls, handed on as MainActivity hands them.
        FloatBallsUiHelper.getInstance().setBalls(CfgGetResponse.parseJson(json).getCfg().getBalls());
        host.run(200);

        List<BaseBallView> shown = balls(main.findViewById(R.id.rl_wallpaper), new ArrayList<>());
        assertEquals(1, shown.size());
        assertEquals("in", shown.get(0).getBallBean().getId());
        shown.get(0).performClick();
        // The click is expected to start an activity whose data is the ball's deeplink.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("worldstory://ball/in", opened.getDataString());

        // The settings switch: balls off, then the home page comes back.
        LocalStore.putBoolean("ball_widget_enable", false);
        // A second in the background and back lets the home page read the switch again.
        host.background(1000);
        assertTrue(balls(main.findViewById(R.id.rl_wallpaper), new ArrayList<>()).isEmpty());
        // Sets the switch back to true.
        LocalStore.putBoolean("ball_widget_enable", true);
    }

    @Test
    public void floatCouponLetsGoOfTheClosedHome() throws Exception {
        MainActivity main = host.agree();
        main.finish();
        host.run(500);
        assertTrue(main.isDestroyed());
        // Once the home page is destroyed, the controller's activity field holds null.
        assertNull(AppHost.field(FloatCouponController.getInstance(), "activity"));
    }

    @Test
    public void cpsEntryStaysOffWhileItsFlagIsOff() throws Exception {
        MainActivity main = host.agree();
        host.run(1000);
        List<View> entries = new ArrayList<>();
        ViewGroup root = main.findViewById(R.id.rl_wallpaper);
        // Only direct children of rl_wallpaper are checked for a CPS entry.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CPSEntryView) {
                entries.add(root.getChildAt(i));
            }
        }
        assertTrue(entries.isEmpty());
    }
}
