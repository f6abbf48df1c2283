/*
 * Sends analytics events for login, cash, coins, tickets, ads, the dial, activation, minors mode
 * and the home widget. The report methods pack their arguments into a fresh DataMap and pass it to
 * EventTracker with the application instance as context, so no state is kept between calls. When a
 * cash, coin or ticket report has status 1, a second value event carrying the raw amount follows
 * it through onEventValue. Several methods turn raw values into coarse buckets or labels before
 * sending, such as coin counts, durations, OAID status and presence markers for IDs. reportActive
 * builds no map and hands off to ActiveReporter when the application allows it.
 */
package com.smart.app.jijia.xin.light.worldStory.detail;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive.UploadResult;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskState;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BallBean;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.system.commonlib.analysis.ActiveReporter;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.ErrorInfo;
import com.smart.system.commonlib.analysis.EventTracker;
import com.smart.system.commonlib.util.oaid.OAIdUtils;

public class EventReporter {
    /** An event with no parameters, such as "coins" when a coin animation starts. */
    public static void reportEvent(String eventName) {
        EventTracker.onEvent(MyApplication.getInstance(), eventName, DataMap.create());
    }

    /**
     * status may be null and is stored under "status" as given, next to the scene, in the
     * "loggedon" event.
     */
    public static void reportLoggedOn(@Nullable String status, String scene) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("status", status);
        params.putString("scene", scene);
        EventTracker.onEvent(context, "loggedon", params);
    }

    public static void reportLogDialog(String action, String scene) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("action", action);
        params.putString("scene", scene);
        EventTracker.onEvent(context, "logdialog", params);
    }

    /**
     * status is 0 or 1 per the annotation. The ResultCode is flattened into errCode and
     * errMessage, so resultCode must be non-null or reading its fields throws.
     */
    public static void reportLogin(@IntRange(from = 0, to = 1) int status, String scene, @NonNull ResultCode resultCode) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putInt("status", status);
        params.putString("scene", scene);
        params.putInt("errCode", resultCode.code);
        params.putString("errMessage", resultCode.message);
        EventTracker.onEvent(context, "login", params);
    }

    /**
     * 上报登出事件
     */
    public static void reportLogout(@IntRange(from = 0, to = 1) int status, @NonNull ResultCode resultCode) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putInt("status", status);
        params.putInt("errCode", resultCode.code);
        params.putString("errMessage", resultCode.message);
        EventTracker.onEvent(context, "logout", params);
    }

    /**
     * 上报现金提现事件
     */
    public static void reportGetCash(String scene, @IntRange(from = 0, to = 1) int status,
                                     @NonNull ResultCode resultCode, int amount) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("scene", scene);
        params.putInt("status", status);
        params.putInt("errCode", resultCode.code);
        params.putString("errMessage", resultCode.message);
        EventTracker.onEvent(context, "get_cash", params);
        if (status == 1) {
            reportTaskCostCash(scene, amount);
        }
    }

    /**
     * Sends the withdrawn amount as the numeric value of the event rather than as a map entry,
     * keyed only by scene.
     */
    private static void reportTaskCostCash(String scene, int amount) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("scene", scene);
        EventTracker.onEventValue(context, "taskcost_cash", params, amount);
    }

    /**
     * action is stored under the key "event", and "result" is added only when value is non-null,
     * so a null value leaves that key out.
     */
    public static void reportFeedAd(String scene, String action, @Nullable String value) {
        DataMap params = DataMap.create();
        params.putString("scene", scene);
        params.putString("event", action);
        if (value != null) {
            params.putString("result", value);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "feed_ad", params);
    }

    /**
     * 上报手动提现弹框事件
     */
    public static void reportManualCashOutDialog(boolean status, int expectCash) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putInt("status", status ? 1 : 0);
        params.putInt("amount", expectCash);
        EventTracker.onEvent(context, "manualcashout_dialog", params);
    }

    /**
     * 上报金币获得事件
     */
    public static void reportGetCoin(int location, int status, @NonNull ResultCode resultCode, int amount) {
        reportGetCoinDetail(location, status, resultCode, null, null, amount);
    }

    /**
     * Shared by reportGetCoin, which passes null for signInDay and meal so those keys are omitted.
     * The "coins" entry is bucketed by toCoinsCount, while a successful grant (status 1) also
     * sends the exact amount through reportTaskCostCoin.
     */
    public static void reportGetCoinDetail(int location, int status, @NonNull ResultCode resultCode,
                                           @Nullable Integer signInDay, @Nullable Integer meal, int amount) {
        DataMap params = DataMap.create();
        params.putInt("scene", location);
        params.putInt("result", status);
        params.putInt("coins", toCoinsCount(amount));
        params.putInt("errCode", resultCode.code);
        params.putString("errMessage", resultCode.message);
        if (signInDay != null) {
            params.putInteger("signInDay", signInDay);
        }
        if (meal != null) {
            params.putInteger("meal", meal);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "getcoin", params);
        if (status == 1) {
            reportTaskCostCoin(location, amount);
        }
    }

    /**
     * Coarsens a coin amount so the event carries few distinct values: zero or negative gives 0,
     * 1–99 is kept (57 stays 57), 100–19999 is floored to a hundred (1234 gives 1200), and 20000
     * or more is capped at 20000 (25000 gives 20000).
     */
    private static int toCoinsCount(int amount) {
        if (amount <= 0) {
            return 0;
        } else if (amount < 100) {
            return amount;
        } else if (amount < 20000) {
            return amount / 100 * 100;
        } else {
            return 20000;
        }
    }

    /**
     * Package-private so other reporters here can send the unbucketed coin amount as an event
     * value keyed by the int location.
     */
    static void reportTaskCostCoin(int location, int amount) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putInt("scene", location);
        EventTracker.onEventValue(context, "taskcost_coin", params, amount);
    }

    /**
     * 上报浮窗事件
     */
    public static void reportFloatTicket(String action, String state, String position) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("action", action);
        params.putString("state", state);
        params.putString("which", position);
        EventTracker.onEvent(context, "float_ticket", params);
    }

    /**
     * Unlike the coin report, count carries the raw amount with no bucketing. resultCode is read
     * without a null check, so it must be non-null. On status 1, "taskcost_ticket" follows with
     * the same amount as its value.
     */
    public static void reportGetTicket(String scene, int status, ResultCode resultCode, int amount) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("scene", scene);
        params.putInt("result", status);
        params.putInt("errCode", resultCode.code);
        params.putString("errMessage", resultCode.message);
        params.putInt("count", amount);
        EventTracker.onEvent(context, "get_ticket", params);
        if (status == 1) {
            reportTaskCostTicket(scene, amount);
        }
    }

    private static void reportTaskCostTicket(String scene, int amount) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("scene", scene);
        EventTracker.onEventValue(context, "taskcost_ticket", params, amount);
    }

    /**
     * 任务页面点击事件
     */
    public static void reportNewsTaskClick(String scene, String status) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("status", status);
        params.putString("action", "click");
        params.putString("scene", scene);
        EventTracker.onEvent(context, "newstask", params);
    }

    /**
     * 任务页面曝光事件
     */
    public static void reportNewsTaskShow(String scene, String status) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("status", status);
        params.putString("action", "show");
        params.putString("scene", scene);
        EventTracker.onEvent(context, "newstask", params);
    }

    /**
     * 获取OAID事件
     */
    public static void reportGetOaid(String oaid) {
        String status;
        if ("00000000-0000-0000-0000-000000000000".equals(oaid)) {
            status = "000";
        } else if (TextUtils.isEmpty(oaid)) {
            if (OAIdUtils.isSupported()) {
                status = "failure";
            } else {
                status = "failure_device_not_supported";
            }
        } else {
            status = "ok";
        }

        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("oaid", status);
        params.putString("model", Build.MODEL);
        params.putString("manufacturer", Build.MANUFACTURER);
        params.putString("brand", Build.BRAND);
        params.putInt("sdk_int", Build.VERSION.SDK_INT);
        EventTracker.onEvent(context, "get_oaid", params);
    }

    /**
     * Maps a TaskState to the text label used in task events. Values without a case fall to the
     * literal string "null". A null argument throws NullPointerException, because a switch on an
     * enum dereferences it.
     */
    public interface TaskStateLabels {
        static String getStateLabel(TaskState taskState) {
            String state;
            switch (taskState) {
                case End:
                    state = "done";
                    break;
                case DoneUnReward:
                    state = "togetcoin";
                    break;
                case UnDone:
                    state = "todo";
                    break;
                case CountDown:
                    state = "countdown";
                    break;
                default:
                    state = "null";
            }
            return state;
        }
    }

    /**
     * 激励数据到达事件
     */
    public static void reportRewardArrived(String rewardAdId,
                                           boolean isRewardValid,
                                           int isPostReward,
                                           Integer getRewardSAType,
                                           String ecpm,
                                           RewardBundleModel rewardBundleModel) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();

        params.putBoolean("isRewardValid", isRewardValid);
        params.putString("rewardAdId", rewardAdId);

        params.putBoolean("serverSideVerify", rewardBundleModel.isServerSideVerify());
        params.putInteger("rewardReason", rewardBundleModel.getRewardReason());
        params.putString("transId", TextUtils.isEmpty(rewardBundleModel.getTransId()) ? "value_null" : "transId");
        params.putInteger("errorCode", rewardBundleModel.getServerErrorCode());
        params.putString("errorMsg", rewardBundleModel.getServerErrorMsg());
        params.putString("extraInfo", TextUtils.isEmpty(rewardBundleModel.getExtraInfo()) ? "value_null" : "extraInfo");
        params.putString("errorMsg", rewardBundleModel.getServerErrorMsg());

        // isPostReward is sent as incomeType and getRewardSAType as videoAdType, so dashboards see
        // the key names rather than the parameter names.
        params.putInt("incomeType", isPostReward);
        params.putInteger("videoAdType", getRewardSAType);
        params.putString("ecpm", !TextUtils.isEmpty(ecpm)?"ecpm":"value_null");
        EventTracker.onEvent(context, "rewarded_arrived", params);
    }

    /**
     * 广告预请求事件
     *
     * @param scene   广告场景
     * @param eventId 事件ID
     * @param adId    广告ID
     * @param adType  广告类型
     */
    public static void reportAdPreRequest(String scene, String eventId, String adId, String adType) {
        DataMap params = DataMap.create();
        params.putString("event", eventId);
        params.putString("adId", adId);
        params.putString("adScene", scene);
        params.putString("adType", adType);
        EventTracker.onEvent(MyApplication.getInstance(), "ad_pre_req", params);
    }

    /**
     * 上报转盘前一日金币事件
     */
    public static void reportDialLastDayCoins(String eventId, int loginMode, String scene) {
        DataMap params = DataMap.create();
        params.putString("action", eventId);
        params.putString("loginMode", String.valueOf(loginMode));
        if (scene != null) {
            params.putString("which", scene);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "dial_last_day_coins", params);
    }

    /**
     * 上报转盘当日金币事件
     */
    public static void reportDialCurDayCoins(String eventId, int loginMode, String scene) {
        DataMap params = DataMap.create();
        params.putString("action", eventId);
        params.putString("loginMode", String.valueOf(loginMode));
        if (scene != null) {
            params.putString("which", scene);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "dial_cur_day_coins", params);
    }

    /**
     * 转盘激励三餐功能引导
     */
    public static void reportDialGuide3Meals(String eventId, int meals, String scene) {
        DataMap params = DataMap.create();
        params.putString("action", eventId);
        params.putInt("meals", meals);
        if (scene != null) {
            params.putString("which", scene);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "dial_guide_3_meals", params);
    }

    /**
     * 转盘激励签到功能引导
     */
    public static void reportDialGuideSignIn(String eventId, String scene) {
        DataMap params = DataMap.create();
        params.putString("action", eventId);
        if (scene != null) {
            params.putString("which", scene);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "dial_guide_sign_in", params);
    }

    /**
     * 上报现金奖励请求分析事件
     */
    public static void reportCashRewardAnalysis(int loginMode, String btnMode, String leaveTime, int rewardStatus, int result, String scene) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putInt("loginMode", loginMode);
        params.putString("playMode", btnMode);
        params.putString("playDur", leaveTime);
        params.putInt("reqPost", rewardStatus);
        params.putInt("reward", result);
        params.putString("result", scene);
        EventTracker.onEvent(context, "req_cashreward_analysis", params);
    }

    /**
     * 上报现金提现结果
     */
    public static void reportCashRewardRequest(String eventId, int status, int result, int times, boolean check) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("loggedIn", eventId);
        params.putInt("post", status);
        params.putInt("reqStatus", result);
        params.putInt("reward", times);
        params.putInt("checkCaseTime", check ? 1 : 0);
        EventTracker.onEvent(context, "cashreward_request", params);
    }

    /**
     * Adds the app channel so activity thresholds can be split by distribution channel.
     */
    public static void reportMeetCustomActiveCond(int frequency, int duration) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        // frequency is sent as detailCount and duration as detailTime.
        params.putInt("detailCount", frequency);
        params.putInt("detailTime", duration);
        params.putString("appChannel", MyApplication.getChannel());
        EventTracker.onEvent(context, "meet_custom_active_cond", params);
    }

    /**
     * 上报激活结果事件
     */
    public static void reportUploadActive(String eventName, UploadResult result, String strReqDate) {
        DataMap params = DataMap.create();
        params.putString("brand", Build.BRAND);
        params.putString("manufacturer", Build.MANUFACTURER);
        params.putString("appChannel", MyApplication.getChannel());
        params.putBoolean("success", result.success);
        params.putString("reqDate", strReqDate);

        ErrorInfo error = result.error;
        if (error != null) {
            params.putString("errorCode", error.code);
            params.putString("errorMessage", result.error.message);
        }

        EventTracker.onEvent(MyApplication.getInstance(), eventName, params);
    }

    /**
     * 上报次日自定义激活结果事件
     */
    public static void reportCustomActiveNextDay(String diffDay, UploadResult result, String strReqDate) {
        DataMap params = DataMap.create();
        params.putString("brand", Build.BRAND);
        params.putString("manufacturer", Build.MANUFACTURER);
        params.putString("appChannel", MyApplication.getChannel());
        params.putBoolean("success", result.success);
        params.putString("reqDate", strReqDate);
        // The event name is fixed below.
        params.putString("diffDay", diffDay);

        ErrorInfo error = result.error;
        if (error != null) {
            params.putString("errorCode", error.code);
            params.putString("errorMessage", result.error.message);
        }

        EventTracker.onEvent(MyApplication.getInstance(), "upload_custom_active_next_day", params);
    }

    /**
     * 激活用户上报事件
     */
    public static void reportActive() {
        MyApplication app = MyApplication.getInstance();
        if (app.shouldReportActive()) {
            ActiveReporter.report(app);
        }
    }

    /**
     * 上报激活中断原因
     */
    public static void reportActiveBreakReason(String reportFrom, String breakReason, Integer diffDay) {
        DataMap params = DataMap.create();
        params.putString("brand", Build.BRAND);
        params.putString("manufacturer", Build.MANUFACTURER);
        params.putString("appChannel", MyApplication.getChannel());
        params.putString("breakReason", breakReason);
        params.putString("eventType", reportFrom);
        if (diffDay != null) {
            params.putString("diffDay", String.valueOf(diffDay));
        }
        EventTracker.onEvent(MyApplication.getInstance(), "upload_active_break_reason", params);
    }

    /**
     * 现金奖励弹窗事件
     */
    public static void reportCashRewardDialog(int sceneId) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putInt("reward", sceneId);

        EventTracker.onEvent(context, "cashreward_dialog", params);
    }

    /**
     * 上报现金奖励弹窗操作事件
     */
    public static void reportCashRewardLogDialog(String scene, @Nullable String fromWhere) {
        DataMap params = DataMap.create();
        params.putString("action", scene);
        if(fromWhere != null) {
            params.putString("which", fromWhere);
        }
        EventTracker.onEvent(MyApplication.getInstance(), "cashreward_logdialog", params);
    }

    /**
     * H5 TT CPS 时长上报，时长按秒分段取整
     */
    public static void reportH5TtCps(long millis, String eventId, boolean isEventTrigger) {
        // Milliseconds are truncated to whole seconds.
        long seconds = millis / 1000L;
        long roundedSeconds = seconds;
        if (seconds > 120L) {
            if (seconds <= 3600L) {
                roundedSeconds = seconds / 10 * 10;
            } else if (seconds > 6 * 3600) {
                roundedSeconds = 6 * 3600;
            } else {
                roundedSeconds = seconds / 60 * 60;
            }
        }

        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putLong("duration", roundedSeconds);
        params.putString("action", eventId);
        // isEventTrigger is reported under the key "installed" as 1 or 0.
        params.putInt("installed", isEventTrigger ? 1 : 0);

        EventTracker.onEvent(context, "h5_tt_cps", params);
    }

    /**
     * H5 TT CPS 弹窗事件
     */
    public static void reportH5TtCpsDialog(String action, String triggerId, String eventName, boolean isEventTrigger) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("event", action);
        params.putString("action", eventName);
        params.putString("from", triggerId);
        params.putInt("installed", isEventTrigger ? 1 : 0);

        EventTracker.onEvent(context, "h5_tt_cps_dialog", params);
    }

    /**
     * 插屏广告事件
     */
    public static void reportInterstitialAd(String adSceneId, String action) {
        DataMap params = DataMap.create();
        params.putString("scene", adSceneId);
        params.putString("event", action);

        EventTracker.onEvent(MyApplication.getInstance(), "interstitial_ad", params);
    }

    /**
     * 退出确认弹窗事件
     */
    public static void reportExitConfirmDialog(String source, String which) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("which", source);
        params.putString("action", which);

        EventTracker.onEvent(context, "exit_confirm_dialog", params);
    }

    /**
     * 未成年人模式弹窗事件
     * @param btnClick 1:to_set, 2:I_got, 3:not_prompt
     */
    public static void reportMinorsModeDialog(String action, Integer btnClick) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("scene", action);
        // A null btnClick, or any value other than 1, 2 or 3, leaves the string null, and that
        // null is still passed to putString.
        String btnClickStr = null;
        if(btnClick != null) {
            if(btnClick == 2) {
                btnClickStr = "I_got";
            } else if(btnClick == 1) {
                btnClickStr = "to_set";
            } else if(btnClick == 3) {
                btnClickStr = "not_prompt";
            }
        }
        params.putString("btnClick", btnClickStr);

        // Days are capped as a label, so 30 gives "30" and 31 gives "30+", which keeps the number
        // of distinct values bounded.
        int activeDays = AliveDaysUtils.getAliveDays();
        String aliveDays = activeDays > 30? "30+" : String.valueOf(activeDays);
        params.putString("aliveDays", aliveDays);

        EventTracker.onEvent(context, "minors_mode_dialog", params);
    }

    /**
     * 未成年人模式按钮点击事件
     */
    public static void reportMinorsModeBtnClick(String btnClick) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("btnClick", btnClick);

        EventTracker.onEvent(context, "minors_mode_btn_click", params);
    }

    /**
     * 未成年人模式切换事件
     */
    public static void reportMinorsModeToggle(String action) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("action", action);

        EventTracker.onEvent(context, "minors_mode_toggle", params);
    }

    /**
     * ball must be non-null. Each Boolean is optional and its key is left out when null.
     * fromWidget goes to isDefault, active to status ("multiple" for true, "single" for false) and
     * active_pre to isChecked.
     */
    public static void reportWidgetClick(BallBean ball, Boolean fromWidget, String target, Boolean active, Boolean active_pre) {
        DataMap params = DataMap.create();
        params.putString("which", ball.getId());
        params.putString("name", ball.getName());
        params.putString("from", target);
        if(fromWidget != null) {
            params.putBoolean("isDefault", fromWidget.booleanValue());
        }
        if(active != null ) {
            params.putString("status", active.booleanValue() ? "multiple" : "single");
        }
        if(active_pre != null ) {
            params.putBoolean("isChecked", active_pre.booleanValue());
        }
        EventTracker.onEvent(MyApplication.getInstance(), "widget_click", params);
    }
    public static void reportWidgetSwitchClick(boolean active) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putBoolean("isChecked", active);

        EventTracker.onEvent(context, "widget_switch_click", params);
    }

    /**
     * Long-press and exposure send the same ball id, name and isDefault, differing only in event
     * name.
     */
    public static void reportWidgetHpLongPress(BallBean ball, boolean fromWidget) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("which", ball.getId());
        params.putString("name", ball.getName());
        params.putBoolean("isDefault", fromWidget);

        EventTracker.onEvent(context, "widget_hp_longpress", params);
    }

    public static void reportWidgetHpExposure(BallBean ball, boolean fromWidget) {
        MyApplication context = MyApplication.getInstance();
        DataMap params = DataMap.create();
        params.putString("which", ball.getId());
        params.putString("name", ball.getName());
        params.putBoolean("isDefault", fromWidget);

        EventTracker.onEvent(context, "widget_hp_exp", params);
    }


}
