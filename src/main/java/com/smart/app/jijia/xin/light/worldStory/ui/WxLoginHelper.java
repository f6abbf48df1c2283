/*
 * Runs WeChat login for a given scene tag, which goes into every event report. showLoginDialog
 * asks for confirmation first and reports the user's choice. wxLogin gets an auth code from
 * WeChatAuthManager and exchanges it through LoginModel.requestLogin together with the current
 * token. When a token comes back, it calls DataModel logout, requests user info and task info
 * again, and reports success. If no token comes back, or authorization fails, it shows a toast and
 * records the failure.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.t.AuthCallback;
import com.smart.app.jijia.xin.light.worldStory.t.WeChatAuthManager;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.ConfirmDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.LoginModel;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;

public class WxLoginHelper {
    public static void showLoginDialog(Activity activity, String scene) {
        ConfirmDialog.showConfirmDialog(activity, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void get() {
                // Login starts before the choice is reported, so the report does not delay the
                // auth flow.
                wxLogin(activity, scene);
                EventReporter.reportLogDialog("login", scene);
            }

            @Override
            public void close() {
                EventReporter.reportLogDialog("close", scene);
            }
        });
    }

    public static void wxLogin(Activity activity, String scene) {
        WeChatAuthManager.getInstance().login(new AuthCallback() {
            @Override
            public void onAuthSuccess(String code) {
                DebugLogUtil.d("WxLoginHelper", "code:" + code);
                LoginModel model = DataModel.getLoginModel();
                // The existing token is sent along with the new auth code; the result callback
                // decides between success and failure only by whether a token comes back.
                model.requestLogin(scene, code, 1, model.getToken(), new Callback<LoginInfo>() {
                    @Override
                    public void call(@Nullable LoginInfo loginInfo) {
                        String token = loginInfo != null ? loginInfo.getToken() : null;
                        // A null LoginInfo and a LoginInfo without a token are both handled as a
                        // failed login.
                        if (token != null) {
                            // logout runs right after the token check, before the user and task
                            // info requests go out.
                            DataModel.getInstance().logout();
                            // 重新获取帐号信息
                            DataModel.getUserModel().requestUserInfo(true, true, new Callback<UserInfo>() {
                                @Override
                                public void call(@Nullable UserInfo data) {
                                    // Null user data means the fetch failed; the user sees a toast
                                    // only in debug builds, and the login is still reported as
                                    // successful below.
                                    if (data != null) {
                                        Toast.makeText(MyApplication.getContext(), "微信登录成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (DebugLogUtil.isDebug()) {
                                            Toast.makeText(MyApplication.getContext(), "debug 用户数据获取失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            // Task info is refreshed with no callback, and the success reports
                            // below do not wait for either fetch to finish.
                            DataModel.getTaskModel().getTaskInfoAsync(true, null);
                            EventReporter.reportLogin(1, scene, ErrorCodes.nullError);
                            EventReporter.reportLoggedOn("wx", "login");
                        } else {
                            Toast.makeText(MyApplication.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                            // A failed login is reported with status 0 but still carries
                            // ErrorCodes.nullError.
                            EventReporter.reportLogin(0, scene, ErrorCodes.nullError);
                        }
                    }
                });
            }

            @Override
            public void onAuthFailed(String error) {
                // The auth error text is shown as is and tracked directly through EventTracker
                // under the login event with status 0, not through EventReporter.reportLogin.
                Toast.makeText(MyApplication.getContext(), error, Toast.LENGTH_SHORT).show();
                DataMap data = DataMap.create();
                data.putString("status", "0");
                data.putString("scene", scene);
                data.putString("errorMessage", error);
                EventTracker.onEvent(activity, "login", data);
            }
        });
    }
}
