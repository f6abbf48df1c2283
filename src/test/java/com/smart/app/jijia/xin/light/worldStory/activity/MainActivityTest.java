/*
 * Each test drives MainActivity through AppHost, waits on conditions with runUntil, and checks
 * views, the shared DataModel state, stored values or fields read by reflection. A private finder
 * picks the first visible non-empty text in the feed container, which stands for the first feed
 * item and is tapped by its text. The server is started before every test so that the app's
 * requests always have an answer.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.DetailPageActiveHelper;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.NumberFlipView;
import com.smart.system.commonlib.browser.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The launcher screen from the app's start, against the reward-server replacement: consent, the
 * feed and its detail pages, the header balance, the start-up chain, exit, deep links, the splash
 * and the activation report.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    /** First start: the consent dialog, "agree", then the visitor's user and task info and the feed. */
    private MainActivity agree() throws Exception {
        MainActivity main = host.agree();
        // runUntil returns false if the feed shows nothing within 20000 ms, failing the helper.
        assertTrue(host.runUntil(() -> firstFeedItem(main) != null, 20000));
        return main;
    }

    private TextView firstFeedItem(Activity main) {
        ViewGroup feed = main.findViewById(R.id.fragment_container);
        return findText(feed);
    }

    /**
     * Depth-first: a view is tested before its children, so the first matching text in layout
     * order wins; hidden or empty texts are passed over.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void agreeShowsHomeAndLogsInAsVisitor() throws Exception {
        MainActivity main = (MainActivity) host.launch();
        host.run(500);
        // Before consent the wallpaper layer is hidden; it becomes visible only after agreeing.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_wallpaper).getVisibility());
        AppHost.click("同意并继续");
        host.runUntil(() -> DataModel.getLoginModel().isLoggedIn() && firstFeedItem(main) != null, 20000);

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_wallpaper).getVisibility());
        assertTrue(firstFeedItem(main) != null);
        assertTrue(DataModel.getLoginModel().isLoggedIn());
        // A login mode of 0 marks the visitor login that follows consent.
        assertEquals(0, DataModel.getLoginModel().getLoginMode());
    }

    @Test
    public void feedItemOpensDetailPageAndBackReturnsToFeed() throws Exception {
        MainActivity main = agree();
        AppHost.click(firstFeedItem(main).getText().toString());
        host.run(500);
        Activity detail = host.top();
        // A feed item may open either detail page type, so both are accepted.
        assertTrue(detail instanceof SmartInfoDetailActivity || detail instanceof WebNativeDetailActivity);

        detail.onBackPressed();
        host.run(500);
        assertTrue(host.top() == main);
    }

    @Test
    public void thirtySecondStayComesBackAsStayReward() throws Exception {
        MainActivity main = agree();
        int before = DataModel.getUserModel().getUserInfo().totalCoins;
        AppHost.click(firstFeedItem(main).getText().toString());
        // Staying 31000 ms passes the 30 s needed for the stay reward, which arrives only after
        // leaving the page.
        host.run(31000);
        host.top().onBackPressed();
        host.runUntil(() -> DataModel.getUserModel().getUserInfo().totalCoins > before, 20000);

        assertTrue(host.top() == main);
        assertTrue(DataModel.getUserModel().getUserInfo().totalCoins > before);
    }

    @Test
    public void coinBalanceFollowsIncome() throws Exception {
        MainActivity main = agree();
        NumberFlipView coins = main.findViewById(R.id.coinNumber);
        int total = DataModel.getUserModel().getUserInfo().totalCoins;
        // currentNumber is read by reflection, since the shown balance must equal the user's
        // totalCoins.
        assertEquals(total, AppHost.field(coins, "currentNumber"));

        IncomeInfo income = new IncomeInfo();
        income.totalCoins = total + 88;
        // An income of total + 88 stands for a new balance; after 1500 ms the view must show it.
        DataModel.getUserModel().updateIncome(income);
        host.run(1500);
        assertEquals(total + 88, AppHost.field(coins, "currentNumber"));
    }

    @Test
    public void startUpChainShowsNotificationPromptWhenDue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalStore.putBoolean("user_auth", true);
        // Due: notifications off, four alive days before today, the minors prompt already answered.
        LocalStore.putString("minors_mode", "{\"notPrompt\":true}");
        LocalStore.putString("alive_days", "{\"lastDay\":\"2020-01-01\",\"aliveDays\":4,\"launchDays\":0}");
        // Start-up already wrote today's record, so the preset is reloaded before launch to take
        // effect.
        AliveDaysUtils.initAliveDays();
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        host.launch();
        host.run(2000);
        // The prompt is recognised by its go-to-settings button text.
        assertTrue(AppHost.texts().contains("去设置"));
    }

    @Test
    public void backOnHomeOpensExitDialog() throws Exception {
        MainActivity main = agree();
        main.onBackPressed();
        host.run(500);
        // click returns false if no such text is shown, which would mean the dialog never opened.
        assertTrue(AppHost.click("退出"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinkReachesMainActivityOnlyAfterConsent() throws Exception {
        // The page to open is passed encoded in the link's url parameter; the handler activity is
        // set explicitly.
        String page = AppHost.server().baseUrl() + "/api/reward/feed/page.do?id=note";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("worldstory://open?url=" + Uri.encode(page)))
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkHandlerActivity.class.getName());
        host.start(link);
        host.run(500);
        MainActivity main = (MainActivity) host.top();
        // Before consent the link's data is not passed on to MainActivity.
        assertNull(main.getIntent().getData());

        AppHost.click("同意并继续");
        host.runUntil(() -> DataModel.getLoginModel().isLoggedIn(), 20000);
        // The same link, after login, must end in the in-app browser.
        host.start(link);
        assertTrue(host.runUntil(() -> host.top() instanceof BrowserActivity, 20000));
    }

    @Test
    @Config(instrumentedPackages = "com.smart.app.jijia.xin.light.worldStory.ad")
    public void splashShowsAfterLongBackgroundAndEnds() throws Exception {
        MainActivity main = agree();
        // 31000 ms in the background is long enough for the splash to appear when the app returns.
        host.background(31000);
        // host.created lists activities in creation order, so the last one is the splash, which
        // must already be gone.
        Activity splash = host.created.get(host.created.size() - 1);
        assertTrue(splash instanceof SplashAdActivity);
        assertTrue(splash.isDestroyed());
        assertTrue(host.top() == main);
    }

    @Test
    public void homeOpenedThroughDeepLinkPageCountsItsTimedStay() throws Exception {
        agree();
        // Home is closed so the deep-link page has to open it again.
        host.top().finish();
        host.run(500);
        // The static counter is read by reflection; it must grow by exactly one after the timed
        // stay.
        int before = (int) AppHost.field(DetailPageActiveHelper.class, "customActiveCount");
        // The deep-link page opens home and closes while home stays shown for the configured 30 s.
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), DeepLinkHandlerActivity.class.getName()));
        // 32000 ms covers the 30 s stay with time to spare.
        host.run(32000);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(before + 1, (int) AppHost.field(DetailPageActiveHelper.class, "customActiveCount"));
    }

    @Test
    public void activationIsReportedOnce() throws Exception {
        // The server's live list of activations is read once; later size checks see its new
        // entries.
        List<?> activations = (List<?>) AppHost.field(AppHost.server(), "activations");
        int before = activations.size();
        agree();
        host.runUntil(() -> activations.size() > before, 20000);
        assertEquals(before + 1, activations.size());

        host.top().finish();
        host.run(500);
        // A fresh launch after finishing home must not add a second activation.
        host.launch();
        host.run(3000);
        assertEquals(before + 1, activations.size());
    }
}
