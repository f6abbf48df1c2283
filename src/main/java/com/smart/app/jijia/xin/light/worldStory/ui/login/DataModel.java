/*
 * Holds one shared login model, user-info model and task-info model, and drives start-up login.
 * initWithScene reads the stored login. With none, it requests a visitor login (mode 0). Once a
 * login exists it fetches user info and, only when that returns non-null, task info, and it
 * reports a launch login event either way. A stored visitor login on the fifteenth launch day or
 * later also queues an earnings notice dialog through UiTaskManager. resetAll wipes login, user,
 * task and reward state plus cached preference keys, then runs the same start-up path again.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.CashRewardManager;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.EarningsNoticeDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.floatingball.FloatingBallController;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.PendingTask;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.system.commonlib.Callback;

public class DataModel {
    static String TAG = "DataModel";
    private static DataModel INSTANCE = new DataModel();
    private UserInfoModel userModel = new UserInfoModel();
    private TaskInfoModel taskModel = new TaskInfoModel();
    private LoginModel loginModel = new LoginModel();
    private boolean initialized;

    private DataModel() {
    }

    /**
     * Clears the per-user reward and task keys in LocalStore; login_info itself is removed only by
     * LoginModel.clearLogin.
     */
    private void clearCache() {
        LocalStore.edit()
                .remove("tasks_record")
                .remove("manual_reward_result")
                .remove("logged_in_auto_reward")
                .remove("logged_in_auto_reward")
                .remove("manual_reward_result")
                .remove("last_day_coins")
                .remove("cur_day_reward_ad_count")
                .apply();
    }

    @Nullable
    public static String getCommonFeedAdId() {
        // Both ad ids read the task model's config and come back null while that config is still
        // null.
        TaskInfo.Config config = getTaskModel().getConfig();
        return config != null ? config.commonFeedAdId : null;
    }

    @Nullable
    public static String getCommonInterstitialAdId() {
        TaskInfo.Config config = getTaskModel().getConfig();
        return config != null ? config.commonInterstitialAdId : null;
    }

    public static DataModel getInstance() {
        return INSTANCE;
    }

    @NonNull
    public static LoginModel getLoginModel() {
        return getInstance().loginModel;
    }

    @NonNull
    public static TaskInfoModel getTaskModel() {
        return getInstance().taskModel;
    }

    @NonNull
    public static UserInfoModel getUserModel() {
        return getInstance().userModel;
    }

    private void loadUserInfo() {
        // Task info is fetched only after user info arrives non-null, so a failed user-info
        // request leaves task info unloaded too.
        getUserModel().requestUserInfo(false, true, new Callback<UserInfo>() {
            @Override
            public void call(UserInfo arg) {
                if (arg != null) {
                    getTaskModel().getTaskInfoAsync(true, null);
                }
            }
        });
    }

    /**
     * Returns true when no token is held and the start-up login path was run. When logged in, it
     * only refetches whichever of user info and task info is still null, and returns false.
     */
    public boolean initIfLoggedOut() {
        if (!getLoginModel().isLoggedIn()) {
            getInstance().init();
            return true;
        } else {
            if (getUserModel().getUserInfo() == null) {
                getUserModel().requestUserInfo(false, false, null);
            }
            if (getTaskModel().getTaskInfo() == null) {
                getTaskModel().getTaskInfoAsync(false, null);
            }
            return false;
        }
    }

    public void logout() {
        // Listeners are told before the cache keys go; this call does not clear the login info
        // held by LoginModel, so isLoggedIn keeps its value.
        getLoginModel().notifyLogout();
        clearCache();
    }

    @MainThread
    public void initOnce() {
        // The flag makes every later call a no-op; resetAll never resets it and calls init
        // directly instead.
        if (!initialized) {
            initialized = true;
            init();
            getTaskModel().initConfig();
        }
    }

    public void init() {
        initWithScene(null);
    }

    public void initWithScene(String scene) {
        // loadLoginInfo also stores what it finds into the login model, so later getToken and
        // isLoggedIn calls see it without another read.
        LoginInfo loginInfo = getLoginModel().loadLoginInfo();
        DebugLogUtil.d(TAG, "init " + loginInfo);
        if (loginInfo == null) { //无（旧版）登录信息，尝试获取游客登录
            DebugLogUtil.log("用户登录信息[无]");
            // The request passes no scene, code or inviter; on failure the callback gets null,
            // which is reported as a login with no mode.
            getLoginModel().requestLogin(null, null, 0, null, new Callback<LoginInfo>() {
                @Override
                public void call(@Nullable LoginInfo arg) {
                    if (arg != null) {
                        loadUserInfo();
                        EventReporter.reportLoggedOn("visitor", "launch");
                    } else {
                        EventReporter.reportLoggedOn(null, "launch");
                    }
                }
            });

        } else {
            DebugLogUtil.logFormat("用户登录信息[有][%s]", LoginInfo.toStringLoginMode(loginInfo.loginMode));
            loadUserInfo();
            // Mode 1 is reported with the wx label and every other mode as visitor.
            EventReporter.reportLoggedOn(loginInfo.loginMode == 1 ? "wx" : "visitor", "launch");
            if (loginInfo.loginMode == 0) {
                // For example, a visitor at 14 launch days gets no dialog and one at 15 does. The
                // task is alone, so it waits while another task runs on the page; closing the
                // dialog ends it and starts the next queued task.
                int launchDays = AliveDaysUtils.getLaunchDays();
                if (launchDays >= 15 /*游客登录，显示收益声明弹框*/) {
                    UiTaskManager.getInstance().addTask(new PendingTask<Activity>("statement_income", true) {
                        @Override
                        protected void call(@NonNull Activity activity) {
                            PendingTask pendingTask = this;
                            EarningsNoticeDialog.showEarningsNotice(activity, new EarningsNoticeDialog.EarningsNoticeCallback() {
                                @Override
                                public void close() {
                                    pendingTask.finishAndContinue();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    public void resetAll() {
        // Login is cleared before notifyLogin, so listeners see no login info; init then starts
        // over from the cleared store.
        getLoginModel().clearLogin();
        getUserModel().clearUserInfo();
        getTaskModel().reset();
        getLoginModel().notifyLogin();
        FloatingBallController.getInstance().resetFloatBall();
        CashRewardManager.getInstance().resetState();
        clearCache();
        RewardAdUI.resetDayRewardAdCount();
        init();
    }
}
