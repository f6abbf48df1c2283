/*
 * Singleton that keeps minors-mode state in one cached MmParams, loaded lazily as JSON from
 * LocalStore under minors_mode and written back after each change. The activities call
 * startMinorsMode after a password is set, checkPassword and quitMinorsMode to leave, and
 * applyForgotPasswordQuit to store today's date. init runs once and clears the mode when that
 * stored date is no longer today. shouldShowDialog and showDialogIfNeed decide on the daily prompt
 * dialog, which stops after the user opts out.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.JsonUtils;
import com.smart.system.commonlib.TimeUtils;

/**
 * 1、记录是否开启青少年模式: 默认已关闭青少年，即minor mode == false;
 * 2、开启青少年模式时设置密码；关闭的时候需要判断密码是否正确。
 * 3、如果因忘记密码申请关闭青少年模式，就记录当天的日期，之后初始化时日期已变化则关闭青少年模式。
 */
public class MinorsModeManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MinorsModeManager instance = new MinorsModeManager();
    /**
     * Guards init so the expiry check runs once for the life of this singleton.
     */
    private boolean initialized = false;
    private MinorsModeManager() {

    }
    public static MinorsModeManager getInstance() {
        return instance;
    }

    /**
     * Cached state shared by every method. Once loaded it is never reloaded, so changes written to
     * LocalStore outside this class are not seen.
     */
    private MmParams params;

    /**
     * Every day check here compares these formatted strings for equality, so changing the device
     * clock changes the outcome.
     */
    private String currentDateStr() {
        return TimeUtils.DATE_FORMAT.get().format(TimeUtils.toDate(System.currentTimeMillis()));
    }

    @NonNull
    private MmParams getParams() {
        // The first call parses the stored JSON. If fromJson returns null, a fresh MmParams with
        // the mode off is used, and it is not saved until a later write.
        if (params == null) {
            String paramStr = LocalStore.getString("minors_mode", null);
            MmParams paramsOfStorage = JsonUtils.fromJson(paramStr, MmParams.class);

            if (paramsOfStorage == null) {
                paramsOfStorage = new MmParams();
            }
            params = paramsOfStorage;
        }
        return params;
    }

    /**
     * CLEAR_TASK, which acts only together with NEW_TASK, closes every page of the task, so a new
     * MainActivity starts and opens the screen of the new mode.
     */
    private void jumpToMain(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showSplashAd", false);

        activity.startActivity(intent);
    }

    /**
     * Overwrites the password, mode and request date on the cached object and persists the whole
     * object, so dialog counters and notPrompt are kept. forgotPasswordElapsedRealtime is left
     * unchanged.
     */
    private void saveParams(String password, Boolean minorsMode, String forgotPasswordEndDate) {
        MmParams mmParams = getParams();

        mmParams.password = password;
        mmParams.minorsMode = minorsMode;
        mmParams.forgotPasswordEndDate = forgotPasswordEndDate;
        LocalStore.putString("minors_mode", JsonUtils.toJson(mmParams));
    }
    /**
     * 记录 忘记密码的申请时间
     */
    public void applyForgotPasswordQuit() {
        // Stores the date string, which init compares, and the boot-relative clock, which init
        // only logs.
        MmParams params = getParams();
        params.forgotPasswordEndDate = currentDateStr();
        params.forgotPasswordElapsedRealtime = SystemClock.elapsedRealtime();

        LocalStore.putString("minors_mode", JsonUtils.toJson(params));
        DebugLogUtil.d("MinorsModeManager", "applyQuitWhenForgotPassword " + params);
    }

    /**
     * 校验密码是否正确。
     */
    public boolean checkPassword(String inputPassword) {
        MmParams mmParams = getParams();
        // Empty or null input always fails, so a null stored password can never match.
        return !TextUtils.isEmpty(inputPassword) && inputPassword.equals(mmParams.password);
    }

    /**
     * 只执行一次。
     */
    public void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any work, so a second call returns at once even if the first one
        // threw.
        initialized = true;
        MmParams mmParams = getParams();
        DebugLogUtil.d("MinorsModeManager", "init " + mmParams);

        // Only an active mode with a pending request is checked. For example, a request dated day
        // A is cleared on the first init whose current date differs, whether that date is later or
        // earlier.
        if (mmParams.minorsMode && !TextUtils.isEmpty(mmParams.forgotPasswordEndDate)) {
            String curDateStr = this.currentDateStr();
            long elapsedRealtime = SystemClock.elapsedRealtime();

            DebugLogUtil.d("MinorsModeManager", "init curDateStr:" + curDateStr + "， elapsedRealtime:" + elapsedRealtime + ", diffElapsedRealtime:" + Math.abs(elapsedRealtime - mmParams.forgotPasswordElapsedRealtime));

            if (!mmParams.forgotPasswordEndDate.equals(curDateStr)) { /* 已过期 */
                // 关闭青少年模式
                mmParams.minorsMode = false;
                mmParams.forgotPasswordEndDate = null;
                mmParams.password = null;
                mmParams.forgotPasswordElapsedRealtime = 0;
                LocalStore.putString("minors_mode", JsonUtils.toJson(mmParams));

                EventReporter.reportMinorsModeToggle("apply_quit");
            }
        }
    }
    /**
     * @return true: 已经开启了青少年模式
     */
    public boolean isMinorsMode() {
        return getParams().minorsMode;
    }

    /**
     * 注意：退出青少年模式不需要检查是否在有效期内。
     */
    public boolean quitMinorsMode(Activity activity, String password) {
        MmParams params = getParams();
        DebugLogUtil.d("MinorsModeManager", "quitMinorsMode " + params);

        // Same test as checkPassword. On success the cleared state is saved before MainActivity is
        // relaunched.
        if (!TextUtils.isEmpty(password) && password.equals(params.password)) {
            saveParams(null, false, null);
            jumpToMain(activity);

            EventReporter.reportMinorsModeToggle("manual_quit");

            return true;
        }

        return false;
    }

    /**
     * Read-only copy of the check in showDialogIfNeed. It returns true when the mode is off,
     * notPrompt is unset, and lastDate differs from today, and a null lastDate counts as
     * different.
     */
    public boolean shouldShowDialog() {
        MmParams mmParams = getParams();
        DebugLogUtil.d("MinorsModeManager", "shouldShowMinorsModeDialog mmParams:" + mmParams);

        if (!mmParams.minorsMode && !mmParams.notPrompt) {
            String curDateStr = this.currentDateStr();
            DebugLogUtil.d("MinorsModeManager", "shouldShowMinorsModeDialog curDateStr:" + curDateStr);

            if (!curDateStr.equals(mmParams.lastDate)) {
                return true;
            }
        }

        return false;
    }

    public boolean showDialogIfNeed(Activity activity, @Nullable MinorsModeDialog.OnOptionClickListener onOptionClickListener, ViewGroup webViewContainer) {
        MmParams mmParams = getParams();

        if (!mmParams.minorsMode && !mmParams.notPrompt) {
            String curDateStr = this.currentDateStr();

            if (!curDateStr.equals(mmParams.lastDate)) {
                DebugLogUtil.d("MinorsModeManager", "showDialogIfNeed curDateStr:" + curDateStr);

                // The second argument becomes true once five or more choices have been recorded,
                // because dialogAutoShowCount grows only in this callback.
                MinorsModeDialog.show(activity, mmParams.dialogAutoShowCount >= 5, (option) -> {

                    // lastDate changes only inside this callback, so until it runs, a further call
                    // on the same day can show the dialog again.
                    mmParams.lastDate = curDateStr;
                    mmParams.dialogAutoShowCount++;

                    // Option 1 opens ReadMeActivity. Option 3 sets notPrompt so neither check
                    // allows the dialog again. Any other value only records the date and the
                    // count.
                    if (option == 1) {
                        ReadMeActivity.start(activity);
                    } else if (option == 3) {
                        mmParams.notPrompt = true;
                        CommonUtils.showToast(activity, "您可以到\"设置\"中开启青少年模式", Toast.LENGTH_LONG, null);
                    }

                    LocalStore.putString("minors_mode", JsonUtils.toJson(mmParams));
                    EventReporter.reportMinorsModeDialog("launch", option);

                    if (onOptionClickListener != null) {
                        onOptionClickListener.onOptionClick(option);
                    }

                }, webViewContainer, true);

                // Returns true as soon as the dialog is shown, before any option is chosen.
                return true;
            }
        }

        return false;
    }

    public void startMinorsMode(Activity activity, String password) {
        // Also clears any pending forgot-password date while the new password is set.
        saveParams(password, true, null);
        jumpToMain(activity);

        EventReporter.reportMinorsModeToggle("manual_start");

        DebugLogUtil.d("MinorsModeManager", "startMinorsMode " + getParams());
    }
}
