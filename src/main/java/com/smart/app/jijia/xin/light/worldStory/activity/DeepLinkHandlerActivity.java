/*
 * Routes deep links through the shared base handler, treating the user as authorized once the
 * stored "user_auth" flag is true and using MainActivity's current instance as the main screen.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;

import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.system.commonlib.base.BaseDeepLinkHandlerActivity;

public class DeepLinkHandlerActivity extends BaseDeepLinkHandlerActivity {
    @Override
    protected boolean isUserAuthorized() {
        return LocalStore.getBoolean("user_auth", false);
    }

    @Override
    protected Activity getMainActivity() {
        return MainActivity.getInstance();
    }
}
