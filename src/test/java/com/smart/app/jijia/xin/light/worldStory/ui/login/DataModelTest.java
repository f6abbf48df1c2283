/*
 * Starts DataModel from an empty or a preset local store and runs the main looper until the task
 * model holds a list, then checks what the login, user and task models hold. The first test
 * follows a clean start through a visitor login that is saved locally. The second seeds a saved
 * login that the server rejects and expects a toast, followed by a different token with user and
 * tasks loaded.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Login through DataModel against the reward-server replacement: a first start logs in as a
 * visitor, then loads user info and tasks, and an expired login is reset and replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Readies the reward-server replacement before init sends its first request.
        AppHost.server();
    }

    private TaskInfo awaitTasks() throws Exception {
        // Returns null when 20 seconds pass without a task list; the assertNotNull calls in the
        // tests then report it.
        host.runUntil(() -> DataModel.getTaskModel().getTaskInfo() != null, 20000);
        return DataModel.getTaskModel().getTaskInfo();
    }

    @Test
    public void firstStartLogsInAsVisitorThenLoadsUserAndTasks() throws Exception {
        DataModel.getInstance().init();
        TaskInfo tasks = awaitTasks();

        LoginModel login = DataModel.getLoginModel();
        assertTrue(login.isLoggedIn());
        // A clean start logs in with mode 0, while the migrated and code-based logins in the other
        // tests use mode 1.
        assertEquals(0, login.getLoginMode());
        assertNotNull(LocalStore.getString("login_info", null));
        UserInfo user = DataModel.getUserModel().getUserInfo();
        assertNotNull(user.secret);
        assertEquals(0, user.visitor);
        assertNotNull(tasks);
        // The day's sign-in is done but not yet claimed as soon as the tasks load, without any
        // tap.
        assertEquals(TaskState.DoneUnReward, tasks.signIn.taskState);
        assertEquals(16, tasks.newsCount.taskType);
    }

    @Test
    public void expiredLoginIsResetAndReplacedByNewVisitor() throws Exception {
        // Seeds a mode-0 login whose token the replacement server does not accept.
        LocalStore.putString("login_info", CommonUtils.toJson(new LoginInfo("expired-token", 0)));
        DataModel.getInstance().init();
        TaskInfo tasks = awaitTasks();

        assertEquals("为了账号安全，请重新登录", ShadowToast.getTextOfLatestToast());
        String token = DataModel.getLoginModel().getToken();
        assertNotNull(token);
        // A token different from the seeded one shows that a fresh login was made after the reset.
        assertNotEquals("expired-token", token);
        assertNotNull(DataModel.getUserModel().getUserInfo());
        assertNotNull(tasks);
    }
}
