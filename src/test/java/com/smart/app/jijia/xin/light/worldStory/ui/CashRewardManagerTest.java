/*
 * Tests the reward dialogs that CashRewardManager queues, by starting the app against the
 * reward-server replacement and reading the dialog texts. restart() clears the in-memory task
 * model and launches again, as a later start the same day would. Feed reads, a coin dialog's
 * video, a stored alive-days record from 30 days back, and cash-out requests sent straight to the
 * server set the state for each dialog. Coins are read from the user model before and after each
 * action, so every check is a difference.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.browser.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The reward dialogs that CashRewardManager queues from the user and task info, from the app's
 * start against the reward-server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CashRewardManagerTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // A consented install; the counts kept in memory (the day's reward videos, the last read report)
        // start over, as in a new process.
        LocalStore.putBoolean("user_auth", true);
        // The static counters would otherwise carry over from an earlier test in the same run.
        RewardAdUI.resetDayRewardAdCount();
        AppHost.setField(MainActivity.class, "lastReportElapsed", 0L);
    }

    /** A new user's first reward shows the amount dialog (after the minors-mode prompt). */
    @Test
    public void newUserFirstRewardShowsAmountDialog() throws Exception {
        // The checks of this test are those made inside startAsNewUser.
        host.startAsNewUser();
    }

    private int coins() {
        return UserInfoModel.getCoins(DataModel.getUserModel().getUserInfo());
    }

    /** Leaves the app and starts it again later the same day, as a new process would. */
    private void restart() throws Exception {
        // Finishing the top page and clearing the task model means the relaunch fetches task info
        // again instead of reusing what is in memory.
        host.top().finish();
        host.run(1000);
        DataModel.getTaskModel().reset();
        host.launch();
    }

    /** Taps the feed item that shows the given title. */
    private static boolean openFeedItem(View view, String title) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), title)) {
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (openFeedItem(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // The match needs the whole text to equal the title; a title that is only part of a longer
        // text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    private DailySurpriseView surprise() {
        ViewGroup content = host.top().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof DailySurpriseView) {
                return (DailySurpriseView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the daily surprise, closing the start-up dialogs queued before it. */
    @Nullable
    private DailySurpriseView awaitSurprise() throws Exception {
        // Each poll that finds no surprise taps any 领取 to clear earlier start-up dialogs. After
        // 20000 without a surprise, awaitSurprise returns null.
        host.runUntil(() -> {
            if (surprise() != null) {
                return true;
            }
            AppHost.click("领取");
            return false;
        }, 20000);
        return surprise();
    }

    /** After three reads the next start shows the daily surprise, which pays once. */
    @Test
    public void dailySurprisePaysOnce() throws Exception {
        host.startAsNewUser();
        // Three reads of 31 s each, just over the 30 s a read needs, all of the same feed item.
        for (int i = 0; i < 3; i++) {
            assertTrue(openFeedItem(host.top().findViewById(android.R.id.content), "本周末气温回升"));
            host.run(31000);
            host.top().onBackPressed();
            host.run(1000);
        }
        restart();
        DailySurpriseView surprise = awaitSurprise();
        int before = coins();
        surprise.getBtnGet().performClick();
        host.runUntil(() -> coins() != before, 20000);
        assertEquals(before + 100, coins());
        host.run(3000);
        // After the claim and 3 s, the overlay is gone from content.
        assertNull(surprise());

        restart();
        host.runUntil(() -> DataModel.getTaskModel().getTaskInfo() != null, 20000);
        // Thirty polls of 100 give 3 s in which the surprise must never appear. The 0.30 dialog is
        // claimed if it shows, and the coin total stays at before + 100.
        for (int i = 0; i < 30; i++) {
            assertNull(surprise());
            if (AppHost.texts().contains("0.30")) {
                AppHost.click("领取");
            }
            host.run(100);
        }
        assertEquals(before + 100, coins());
    }

    /** A coin dialog's "watch a video" pays the bonus coins and flies them to the wallet. */
    @Test
    public void coinDialogVideoPaysBonusAndAnimates() throws Exception {
        host.startAsNewUser();
        assertTrue(AppHost.click("任务"));
        assertTrue(host.await("开宝箱"));
        AppHost.click("开宝箱");
        assertTrue(host.await("看视频广告再领"));
        String watch = null;
        // If several texts start with the label, the last one found is used.
        for (String text : AppHost.texts()) {
            if (text.startsWith("看视频广告再领")) {
                watch = text;
            }
        }
        // Every non-digit is stripped, so a label 看视频广告再领50 gives 50; any other digits in the
        // label would join the number.
        int bonus = Integer.parseInt(watch.replaceAll("[^0-9]", ""));
        int before = coins();
        List<View> added = new ArrayList<>();
        ViewGroup content = host.top().findViewById(android.R.id.content);
        // This replaces any listener already on content and records only additions, so added holds
        // every view attached after the tap.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        assertTrue(AppHost.click(watch));
        host.runUntil(() -> !added.isEmpty(), 20000);
        assertEquals(before + bonus, coins());
        // The last view added is expected to be the coin animation, checked after the coins were
        // already paid.
        assertTrue(added.get(added.size() - 1) instanceof CoinsAnimView);
    }

    /** A visitor who comes back after 30 days away gets the earnings notice. */
    @Test
    public void earningsNoticeAfterThirtyDaysAway() throws Exception {
        // Left by an earlier start: a visitor login, and that start 30 days ago.
        List<LoginInfo> login = new ArrayList<>();
        // A visitor login with no WeChat code and type 0, as an earlier start would leave it.
        DataModel.getLoginModel().requestLogin(null, null, 0, null, new Callback<LoginInfo>() {
            @Override
            public void call(LoginInfo info) {
                login.add(info);
            }
        });
        host.runUntil(() -> !login.isEmpty(), 20000);
        // 30 * 24 * 3600 is 2,592,000 and fits in an int. The final 1000L makes the product a
        // long, 2,592,000,000, which is more than an int holds.
        String lastDay = DateUtils.DATE_FORMAT.get().format(new Date(System.currentTimeMillis() - 30 * 24 * 3600 * 1000L));
        LocalStore.putString("alive_days", "{\"lastDay\":\"" + lastDay + "\",\"aliveDays\":3,\"launchDays\":0}");
        // Reloads the stored record so the launch below sees lastDay 30 days back.
        AliveDaysUtils.initAliveDays();

        host.launch();
        assertTrue(host.await("连续30日未打开"));
        AppHost.click("我知道了");
        host.run(1000);
    }

    /**
     * A WeChat user's cash-out lowers the task centre's balance; a second one the same day
     * fails, the task info reports it and the failure dialog shows once.
     */
    @Test
    public void failedCashOutShowsFailureDialogOnce() throws Exception {
        host.startAsNewUser();
        List<LoginInfo> login = new ArrayList<>();
        // Logs in as a WeChat user with the current token, so the cash-out below applies to this
        // account.
        DataModel.getLoginModel().requestLogin("test", "wx-code-cashout", 1, DataModel.getLoginModel().getToken(), new Callback<LoginInfo>() {
            @Override
            public void call(LoginInfo info) {
                login.add(info);
            }
        });
        host.runUntil(() -> !login.isEmpty(), 20000);
        // The withdraw page, opened from the task centre, asks for the new user's 0.30 yuan; back
        // in the task centre the balance is the server's.
        Activity tasks = RewardFragmentTest.enterTaskCentre(host);
        assertTrue(AppHost.click("去提现"));
        host.run(500);
        // The first request of the day returns status 2. After the withdraw page closes, the task
        // centre shows a balance of 0.00.
        assertTrue(applyCashOut().contains("\"status\":2"));
        host.top().finish();
        host.run(3000);
        assertEquals("0.00", ((TextView) tasks.findViewById(R.id.tv_money)).getText().toString());
        assertFalse(AppHost.texts().contains("0.30"));
        // Home shows the paid amount.
        tasks.finish();
        assertTrue(host.await("0.30"));
        assertTrue(AppHost.click("我知道了"));
        // A second cash-out the same day fails.
        assertTrue(applyCashOut().contains("\"status\":3"));
        restart();
        assertTrue(host.await("提现失败"));
        assertTrue(AppHost.click("查看提现说明"));
        host.run(1000);
        assertTrue(host.top() instanceof BrowserActivity);
        host.top().finish();
        host.run(1000);

        restart();
        host.run(5000);
        // A further start does not show the failure text again, so the dialog appears only once
        // for one failure.
        assertFalse(AppHost.texts().contains("提现失败，金额未扣除"));
    }

    /**
     * Sends a plain GET to the server replacement's transfer endpoint with amount=30 and the
     * current token, and returns the raw response body.
     */
    private static String applyCashOut() throws Exception {
        URL apply = new URL(AppHost.server().baseUrl() + "/api/reward/transfer/apply.do?amount=30&token="
                + DataModel.getLoginModel().getToken());
        try (InputStream in = apply.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
