/*
 * Owns the current login info, loads it from LocalStore (migrating older separate token and mode
 * keys) and fetches it over the network. requestLogin merges concurrent callers: each callback is
 * queued once and only one ApiClient request is in flight. When that request returns, every queued
 * callback, including those added through getLoginInfoAsync, receives the result, which is null on
 * failure. Registered LoginListener objects hear of login or logout only when notifyLogin or
 * notifyLogout is called by other code.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.Callback;

import java.util.ArrayList;

public class LoginModel {
    /**
     * True while a login request is in flight; both the success and the error path reset it.
     */
    private boolean requesting;
    private LoginInfo loginInfo;
    private ArrayList<LoginListener> listeners = new ArrayList<>();
    /**
     * Callbacks waiting for the next request result; the list is emptied each time a request
     * returns.
     */
    private ArrayList<Callback<LoginInfo>> pendingCallbacks = new ArrayList<>();

    public LoginModel() {
    }

    public void addListener(LoginListener listener) {
        CommonUtils.addIfAbsent(listeners, listener);
    }

    public void getLoginInfoAsync(@NonNull Callback<LoginInfo> callback) {
        // Does not start a request: with no login held, the callback waits until some requestLogin
        // call completes.
        if (loginInfo != null) {
            callback.setArg(loginInfo).run();
        } else if (!pendingCallbacks.contains(callback)) {
            pendingCallbacks.add(callback);
        }
    }

    @Nullable
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * 请求登录用户
     *
     */
    @MainThread
    public void requestLogin(@Nullable String loginScene, @Nullable String wxCode, int loginMode, @Nullable String inviterId, @NonNull Callback<LoginInfo> callback) {
        // A held login of the same mode is returned at once; asking for mode 1 while holding mode
        // 0 goes to the network.
        if (loginInfo != null && loginInfo.loginMode == loginMode) {
            callback.setArg(loginInfo).run();
            return;
        }

        if (!pendingCallbacks.contains(callback)) {
            pendingCallbacks.add(callback);
        }
        // A call made while a request is in flight joins it and gets its result, whatever mode it
        // asked for.
        if (requesting) {
            return;
        }
        requesting = true;

        ApiClient.requestLogin(wxCode, loginMode, inviterId, new ResultCallback<JsonResult2<LoginInfo>>() {
            @Override
            @MainThread
            protected void onSuccess(@NonNull JsonResult2<LoginInfo> data) {
                LoginInfo loginInfo = data.data;
                // The flag is cleared and the field set before callbacks run, so a callback that
                // calls requestLogin again sees the new state.
                requesting = false;
                LoginModel.this.loginInfo = loginInfo;

                if (loginInfo != null) {
                    DebugLogUtil.logFormat("请求LoginInfo[成功][%s]", loginInfo.loginMode == 1 ? "微信" : "游客");
                    loginInfo.setLoginScene(loginScene);
                    LocalStore.putString("login_info", CommonUtils.toJson(loginInfo));
                }
                // Callbacks run from a copy after the list is cleared, so a callback queued during
                // the loop does not get this result.
                ArrayList<Callback<LoginInfo>> callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (Callback<LoginInfo> cb : callbacks) {
                    cb.setArg(loginInfo).run();
                }
            }

            @Override
            @MainThread
            protected void onError(ResultCode resultCode) {
                // Errors reuse the success path with null data, so the flag resets, the held login
                // becomes null and every waiter gets null.
                onSuccess(new JsonResult2<LoginInfo>(null));
                DebugLogUtil.logFormat("请求LoginInfo[失败%d][%s]", resultCode.code, loginMode == 1 ? "微信" : "游客");
            }
        });
    }

    public int getLoginMode() {
        // With no login held this returns 0, the same value DataModel uses for a visitor login.
        return loginInfo != null ? loginInfo.loginMode : 0;
    }

    @Nullable
    public String getUserId() {
        return loginInfo != null ? loginInfo.getUserId() : null;
    }

    @Nullable
    public String getToken() {
        return loginInfo != null ? loginInfo.getToken() : null;
    }

    @Nullable
    LoginInfo loadLoginInfo() {
        String loginInfoStr = LocalStore.getString("login_info", null);
        LoginInfo savedInfo = CommonUtils.fromJsonSafe(loginInfoStr, LoginInfo.class);
        DebugLogUtil.d("LoginInfoModel", "initLoginInfo loginInfoJson:" + loginInfoStr);

        // A stored login_info wins. Otherwise the legacy token and mode keys (mode defaulting to
        // 1) are converted, saved as login_info and deleted. With neither, the held login is left
        // as it was and null is returned.
        if (savedInfo != null) { //已保存的登录信息
            loginInfo = savedInfo;
            return loginInfo;
        }

        // 兼容老版本：迁移单独保存的 login_token / login_mode
        String loginToken = LocalStore.getString("login_token", null);
        int loginMode = LocalStore.getInt("login_mode", 1);
        DebugLogUtil.d("LoginInfoModel", "initLoginInfo loginToken:" + loginToken + ", loginMode:" + loginMode);
        LoginInfo info = null;
        if (loginToken != null) {
            info = new LoginInfo(loginToken, loginMode);
            LocalStore.putString("login_info", CommonUtils.toJson(info));
            LocalStore.edit().remove("login_token").remove("login_mode").apply();
            this.loginInfo = info;
        }
        return info;
    }

    public boolean isLoggedIn() {
        // Logged in means only that a token is held, whatever the mode.
        return getToken() != null;
    }

    public boolean isWechatLogin() {
        return loginInfo != null && (loginInfo.loginMode == 1);
    }

    public void clearLogin() {
        // Listeners are not notified here; callers such as DataModel.resetAll call notifyLogin
        // themselves.
        loginInfo = null;
        LocalStore.remove("login_info");
    }

    public void notifyLogout() {
        for (LoginListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void notifyLogin() {
        for (LoginListener listener : listeners) {
            listener.onLogin();
        }
    }
}
