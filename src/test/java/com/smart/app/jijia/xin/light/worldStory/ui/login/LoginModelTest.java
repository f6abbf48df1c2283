package com.smart.app.jijia.xin.light.worldStory.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {
    @Test
    public void legacyTokenIsMigratedOnceToTheSavedLogin() {
        assertNull(new LoginModel().loadLoginInfo());
        LocalStore.putString("login_token", "old-token");

        LoginInfo migrated = new LoginModel().loadLoginInfo();
        assertEquals("old-token", migrated.getToken());
        assertEquals(1, migrated.loginMode);
        assertNull(LocalStore.getString("login_token", null));

        // The next start reads the saved JSON, which wins over legacy keys.
        LocalStore.putString("login_token", "stale-token");
        LoginModel model = new LoginModel();
        assertEquals("old-token", model.loadLoginInfo().getToken());
        assertEquals("old-token", model.getToken());
    }
}
