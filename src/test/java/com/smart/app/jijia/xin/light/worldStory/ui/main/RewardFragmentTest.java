/*
 * Provides the shared steps that launch the app, agree to the terms and enter the task centre,
 * which the task-card tests reuse, and helpers that read the balance and the browser's loaded URL.
 * The tests compare the card texts with the task model's values and format the balance from the
 * user model. They also follow the note's link and check that withdrawal stops at a login dialog
 * for a visitor, and opens the browser with the login token once a mode-1 code login has finished.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.activity.SettingActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.TasksActivity;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/**
 * The task centre as the home page opens it, against the reward-server replacement: the cards,
 * balance and note link, withdraw behind the WeChat login, and the coupon rules popup and the
 * settings icon.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardFragmentTest {
    private final AppHost host = new AppHost();

    /**
     * Starts the app as a tap on its icon, agrees to the terms and taps the home page's task entry.
     */
    public static Activity openTaskCentre(AppHost host) throws Exception {
        // Static, and taking a host, so the task-card tests can enter the same page with their own
        // host.
        AppHost.server();
        host.agree();
        return enterTaskCentre(host);
    }

    /**
     * Taps the home page's task entry and waits for the task list and the user's balance.
     */
    public static Activity enterTaskCentre(AppHost host) throws Exception {
        host.top().findViewById(R.id.layout_entry_task).performClick();
        // Waits up to 20 s for both the task list and the user info; a timeout is not asserted
        // here, so callers catch it through their own checks.
        host.runUntil(() -> DataModel.getTaskModel().getTaskInfo() != null
                && DataModel.getUserModel().getUserInfo() != null, 20000);
        host.run(500);
        assertTrue(host.top() instanceof TasksActivity);
        return host.top();
    }

    /** The page the in-app browser shows. */
    private static String loadedUrl(Activity page) {
        assertTrue(page instanceof BrowserActivity);
        ViewGroup content = page.findViewById(android.R.id.content);
        // The browser's WebView is the first child of the content view, and its shadow keeps the
        // last URL loaded.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    public static int coins(Activity tasks) {
        // Throws NumberFormatException if the coins view shows anything but a plain integer.
        return Integer.parseInt(((TextView) tasks.findViewById(R.id.coins)).getText().toString());
    }

    @Test
    public void cardsShowTheServersTasksAndTheBalance() throws Exception {
        Activity tasks = openTaskCentre(host);

        TaskInfo info = DataModel.getTaskModel().getTaskInfo();
        List<String> texts = AppHost.texts();
        assertTrue(texts.contains("阅读" + info.newsCount.count + "篇资讯"));
        assertTrue(texts.contains("播放" + info.horiVCount.count + "个视频"));
        // newsTime.time is in milliseconds, so 300000 shows as 5 minutes.
        assertTrue(texts.contains("浏览资讯" + info.newsTime.time / 60000 + "分钟"));
        assertTrue(texts.contains(info.pangolinCPS.title));
        assertTrue(texts.contains("+" + info.signIn.getCurDayCoins()));
        UserInfo user = DataModel.getUserModel().getUserInfo();
        assertEquals(user.totalCoins, coins(tasks));
        // Divides money by 100 and shows two decimals, so 1234 appears as 12.34.
        assertEquals(String.format(Locale.getDefault(), "%.2f", user.money / 100f),
                ((TextView) tasks.findViewById(R.id.tv_money)).getText().toString());

        TextView note = tasks.findViewById(R.id.title);
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
        host.run(500);
        assertEquals(user.noteTxt.url, loadedUrl(host.top()));
    }

    @Test
    public void withdrawAsksVisitorsToLogInAndOpensThePageWithTheToken() throws Exception {
        openTaskCentre(host);
        AppHost.click("去提现");
        host.run(500);
        // A visitor gets the login dialog and the task page stays on top.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertTrue(host.top() instanceof TasksActivity);
        ShadowDialog.getLatestDialog().dismiss();

        // A mode-1 login with a code; the user info is requested again once the login returns.
        DataModel.getLoginModel().requestLogin("test", "wx-code-1", 1, null, new Callback<LoginInfo>() {
            @Override
            public void call(LoginInfo arg) {
                DataModel.getUserModel().requestUserInfo(false, true, null);
            }
        });
        host.runUntil(() -> DataModel.getLoginModel().isWechatLogin(), 20000);
        host.run(500);
        AppHost.click("去提现");
        host.run(500);

        String url = loadedUrl(host.top());
        assertTrue(url.startsWith("https://d.app-host.example/nav/pages/reward/transferV2.html?t="));
        // The token sits in the query after #/?, inside the URL fragment, so that part is parsed
        // on a dummy URL to read its parameters.
        Uri params = Uri.parse("x://y?" + url.substring(url.indexOf("#/?") + 3));
        assertEquals(DataModel.getLoginModel().getToken(), params.getQueryParameter("token"));
    }

    @Test
    public void couponRulesPopupShowsAndSettingsOpen() throws Exception {
        openTaskCentre(host);
        AppHost.click("领取提现券");
        host.run(500);
        assertTrue(AppHost.texts().contains("提现券用于现金收益提现，不同提现金额需要消耗不同的提现券数量。每天都可以通过做任务领取大量提现券哦~"));
        ShadowDialog.getLatestDialog().dismiss();

        AppHost.click("设置");
        host.run(500);
        assertTrue(host.top() instanceof SettingActivity);
    }
}
