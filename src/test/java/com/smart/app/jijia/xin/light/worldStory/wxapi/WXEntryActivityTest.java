/*
 * Runs WeChat login end to end under Robolectric: installWeChat makes the SDK see WeChat as
 * installed, the test clicks the dialog's confirm button and catches the intent sent to WeChat,
 * then builds the reply and starts WXEntryActivity with it. Robolectric only records started
 * activities, so nextStarted pulls them from the shadow application's queue. awaitUser and hasUser
 * poll the shared user model through AppHost.runUntil, which lets each step wait for the login and
 * user-info answers.
 */
package com.smart.app.jijia.xin.light.worldStory.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.WxLoginHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.system.commonlib.Callback;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat login from the login dialog; WeChat (the host) answers with a SendAuth.Resp that
 * reaches the app's WXEntryActivity, and the code logs the visitor in as a WeChat user.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void weChatReplyLogsInInWeChatModeAndRefreshesUserInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installWeChat(app);
        AppHost.server();
        LocalStore.putBoolean("user_auth", true);
        host.launch();
        // Waits until the launch has loaded a visitor account, so the token read next belongs to
        // that visitor.
        awaitUser("游客");
        String visitorToken = DataModel.getLoginModel().getToken();

        WxLoginHelper.showLoginDialog(host.top(), "test");
        host.run(200);
        View confirm = null;
        // The dialog may sit in its own window, so every root is searched and the first button
        // found is kept; if none is found, confirm stays null and the click fails the test.
        for (View root : AppHost.roots()) {
            confirm = confirm != null ? confirm : root.findViewById(R.id.btnConfirm);
        }
        assertTrue(confirm.performClick());
        // Intents started for other packages are skipped; null means no intent to WeChat was
        // recorded.
        Intent request = nextStarted(app, "com.tencent.mm");
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Bundle bundle = new Bundle();
        // The reply travels as WeChat would send it: the response written into a bundle and sent
        // through MMessageActV2 to this app's package.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The intent that MMessageActV2 recorded for this app starts WXEntryActivity, and setup
        // runs its creation with the reply.
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted(app, app.getPackageName())).setup();
        awaitUser("微信用户");

        // Login mode 1 and a token that differs from the visitor's show that the visitor's session
        // was replaced.
        assertEquals(1, DataModel.getLoginModel().getLoginMode());
        assertNotEquals(visitorToken, DataModel.getLoginModel().getToken());
        assertEquals(1, DataModel.getUserModel().getUserInfo().visitor);
        assertEquals("微信登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** A refresh forced by a login is not answered by one that went out before the login landed. */
    @Test
    public void refreshAfterLoginIsAnsweredWithTheNewAccount() throws Exception {
        AppHost.server();
        LocalStore.putBoolean("user_auth", true);
        host.launch();
        awaitUser("游客");
        List<UserInfo> answers = new ArrayList<>();
        // Only the refresh that this login callback forces adds to answers.
        DataModel.getLoginModel().requestLogin("test", "wx-code-refresh", 1, null, new Callback<LoginInfo>() {
            @Override
            public void call(LoginInfo info) {
                DataModel.getUserModel().requestUserInfo(true, true, new Callback<UserInfo>() {
                    @Override
                    public void call(UserInfo user) {
                        answers.add(user);
                    }
                });
            }
        });
        // The login's answer waits on the main looper while a refresh goes out with the visitor's token.
        Thread.sleep(1000);
        DataModel.getUserModel().requestUserInfo(false, true, null);
        Thread.sleep(1000);
        // host.runUntil is given up to 20000 to produce the forced refresh's answer; its first
        // answer must carry the WeChat nickname, not the visitor's.
        assertTrue(host.runUntil(() -> !answers.isEmpty(), 20000));
        assertTrue(answers.get(0).nickName.startsWith("微信用户"));
    }

    /** WeChat as the SDK finds it: the package com.tencent.mm signed with WeChat's certificate. */
    private static void installWeChat(Application app) throws Exception {
        // The SDK keeps the certificate it expects in this private static field, read here by
        // reflection, hence get(null).
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private static Intent nextStarted(Application app, String pkg) {
        Intent intent;
        do {
            // Each call removes one intent from the queue, so skipped intents are gone for later
            // calls.
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())));
        return intent;
    }

    private void awaitUser(String nickPrefix) throws Exception {
        // Fails the test if the nickname does not appear within the 20000 limit.
        assertTrue(host.runUntil(() -> hasUser(nickPrefix), 20000));
    }

    private static boolean hasUser(String nickPrefix) {
        // A null user means the user model has not loaded yet.
        return DataModel.getUserModel().getUserInfo() != null
                && DataModel.getUserModel().getUserInfo().nickName.startsWith(nickPrefix);
    }
}
