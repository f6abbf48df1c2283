package com.smart.app.jijia.xin.light.worldStory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
        // The models are process singletons: start each test as a new process on a consented install.
        DataModel.getLoginModel().clearLogin();
        DataModel.getUserModel().clearUserInfo();
        DataModel.getTaskModel().reset();
        LocalStore.putBoolean("user_auth", true);
    }

    /** J23: a new user's first reward shows the amount dialog. */
    @Test
    public void newUserFirstRewardShowsAmountDialog() throws Exception {
        host.launch();
        host.run(5000);
        // The minors-mode prompt comes first in the start-up chain.
        assertTrue(AppHost.click("我知道了"));
        host.run(1000);
        assertTrue(AppHost.texts().contains("0.30"));
        assertTrue(AppHost.click("领取"));
        host.run(8000);
    }

    /** Starts the app and closes the start-up dialogs of a new user. */
    private void startAsNewUser() throws Exception {
        host.launch();
        host.run(5000);
        AppHost.click("我知道了");
        host.run(1000);
        AppHost.click("领取");
        host.run(8000);
    }

    private int coins() {
        return UserInfoModel.getCoins(DataModel.getUserModel().getUserInfo());
    }

    /** Leaves the app and starts it again later the same day, as a new process would. */
    private void restart() throws Exception {
        host.top().finish();
        host.run(1000);
        DataModel.getTaskModel().reset();
        host.launch();
        host.run(5000);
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

    /** J25: after three reads the next start shows the daily surprise, which pays once. */
    @Test
    public void dailySurprisePaysOnce() throws Exception {
        startAsNewUser();
        for (int i = 0; i < 3; i++) {
            assertTrue(openFeedItem(host.top().findViewById(android.R.id.content), "本周末气温回升"));
            host.run(31000);
            host.top().onBackPressed();
            host.run(1000);
        }
        restart();
        // The surprise waits in the queue behind the start-up dialogs.
        DailySurpriseView surprise = null;
        for (int i = 0; i < 5 && (surprise = surprise()) == null; i++) {
            AppHost.click("领取");
            host.run(2000);
        }
        int before = coins();
        surprise.getBtnGet().performClick();
        host.run(3000);
        assertEquals(before + 100, coins());
        assertNull(surprise());

        restart();
        for (int i = 0; i < 5; i++) {
            AppHost.click("领取");
            host.run(2000);
            assertNull(surprise());
        }
        assertEquals(before + 100, coins());
    }

    /** J28: a coin dialog's "watch a video" pays the bonus coins and flies them to the wallet. */
    @Test
    public void coinDialogVideoPaysBonusAndAnimates() throws Exception {
        startAsNewUser();
        assertTrue(AppHost.click("任务"));
        host.run(3000);
        assertTrue(AppHost.click("开宝箱"));
        host.run(3000);
        String watch = null;
        for (String text : AppHost.texts()) {
            if (text.startsWith("看视频广告再领")) {
                watch = text;
            }
        }
        int bonus = Integer.parseInt(watch.replaceAll("[^0-9]", ""));
        int before = coins();
        List<View> added = new ArrayList<>();
        ViewGroup content = host.top().findViewById(android.R.id.content);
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
        host.run(3000);
        assertEquals(before + bonus, coins());
        assertTrue(added.get(added.size() - 1) instanceof CoinsAnimView);
    }
}
