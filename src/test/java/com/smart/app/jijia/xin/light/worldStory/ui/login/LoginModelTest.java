/*
 * Checks two parts of LoginModel. The first is loading the saved login, where an older
 * single-token key is moved once into the JSON record. The second is the callbacks of
 * requestLogin, where a caller of getLoginInfoAsync waits for the next request. That test points
 * reward.base.url at a closed port so the first request fails, then restores it inside the failure
 * callback. The order of the three recorded calls shows that waiting callers are answered before
 * the one who made the request.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.system.commonlib.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {
    @Test
    public void legacyTokenIsMigratedOnceToTheSavedLogin() {
        // An empty store yields no login.
        assertNull(new LoginModel().loadLoginInfo());
        LocalStore.putString("login_token", "old-token");

        LoginInfo migrated = new LoginModel().loadLoginInfo();
        assertEquals("old-token", migrated.getToken());
        // A migrated token gets mode 1, and its old key is deleted so the migration happens only
        // once.
        assertEquals(1, migrated.loginMode);
        assertNull(LocalStore.getString("login_token", null));

        // The next start reads the saved JSON, which wins over legacy keys.
        LocalStore.putString("login_token", "stale-token");
        LoginModel model = new LoginModel();
        assertEquals("old-token", model.loadLoginInfo().getToken());
        assertEquals("old-token", model.getToken());
    }

    /**
     * A caller that asks while no request is in flight waits for the next one; a waiting callback
     * that logs in again after a failure gets the new request's result.
     */
    @Test
    public void waitingCallersGetTheNextLogin() throws Exception {
        AppHost host = new AppHost();
        // Kept so the failure callback can point requests back at the replacement server.
        String server = AppHost.server().baseUrl();
        // A port that nothing listens on: the first login fails at once.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        System.setProperty("reward.base.url", "http://127.0.0.1:" + gone.getLocalPort());
        LoginModel model = new LoginModel();
        List<String> calls = new ArrayList<>();
        model.getLoginInfoAsync(new Callback<LoginInfo>() {
            @Override
            public void call(LoginInfo info) {
                // Called once, with the null of the failed request; the second login does not call
                // it again.
                calls.add("waiting " + info);
            }
        });
        model.requestLogin(null, null, 0, null, new Callback<LoginInfo>() {
            @Override
            public void call(LoginInfo info) {
                calls.add("failed " + info);
                // The property is read for each request, so restoring it here lets the nested
                // login succeed.
                System.setProperty("reward.base.url", server);
                model.requestLogin(null, null, 0, null, new Callback<LoginInfo>() {
                    @Override
                    public void call(LoginInfo again) {
                        calls.add("again " + (again != null));
                    }
                });
            }
        });
        // runUntil returns false on timeout, so a missing callback fails here rather than going
        // unnoticed.
        assertTrue(host.runUntil(() -> calls.size() == 3, 20000));
        assertEquals(Arrays.asList("waiting null", "failed null", "again true"), calls);
    }
}
