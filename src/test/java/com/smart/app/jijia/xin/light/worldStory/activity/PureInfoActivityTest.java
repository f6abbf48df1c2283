/*
 * Launches the app without consent, refuses it and takes the simple mode, then agrees from the
 * pure feed and checks that consent is stored and home opens.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pure mode: refusing consent and choosing the simple mode opens the pure feed, with no
 * login; agreeing there stores the consent and brings up the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class PureInfoActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void pureFeedThenAgreeOpensHome() throws Exception {
        host.launch();
        host.run(500);
        // Refusing opens the choice that offers the simple mode.
        AppHost.click("不同意");
        host.run(500);
        assertTrue(AppHost.click("试用简单体验模式"));
        host.run(3000);
        assertTrue(host.top() instanceof PureInfoActivity);
        // The pure feed runs with no login at all.
        assertFalse(DataModel.getLoginModel().isLoggedIn());
        // More than three texts on screen shows that the feed loaded items.
        assertTrue(AppHost.texts().size() > 3);

        // The title bar's exit button asks for the consent again.
        assertTrue(AppHost.click("退出"));
        host.run(500);
        // The agree-and-close button stores the consent and moves to MainActivity.
        assertTrue(AppHost.click("同意，立即关闭"));
        host.run(3000);
        assertTrue(LocalStore.getBoolean("user_auth", false));
        assertTrue(host.top() instanceof MainActivity);
    }
}
