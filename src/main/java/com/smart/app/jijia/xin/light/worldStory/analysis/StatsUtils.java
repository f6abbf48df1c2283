/*
 * Builds analytics events and sends them through StatsAgent. Each static method assembles a
 * DataMap of named fields and passes it, with a fixed or caller-given event name, to
 * StatsAgent.onEvent. Most methods use the application context from MyApplication. On success, the
 * coin, cash and ticket reports also send a second value event through onEventValue, carrying the
 * amount as its numeric value. Some numbers are bucketed before sending, such as coin counts and
 * H5 durations, so the reports do not carry raw values. The class holds no state, so calls need no
 * particular order.
 */
package com.smart.app.jijia.xin.light.worldStory.analysis;

import android.content.Context;
import android.os.Build;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import android.text.TextUtils;

import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive.UploadActiveResult;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BallBean;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.StatsAgent;
import com.smart.system.commonlib.util.oaid.OAIdUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据统计接口，约定统计埋点 event 和 map 中字段命名
 */
public class StatsUtils {

    /**
     * Source-retained string constraint, so lint checks the scene argument of reportGetCash and
     * nothing survives into the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({GetCashScene.newUserEncourage})
    public @interface GetCashScene {
        String newUserEncourage = "nu_encourage";
    }

    /**
     * Allowed scene values for reportGetTicket, and through it for the taskcost_ticket value
     * event.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({GetTicketScene.horiVCount, GetTicketScene.horiVTime, GetTicketScene.vertVCount, GetTicketScene.vertVTime,
        GetTicketScene.homePage, GetTicketScene.newsCount, GetTicketScene.newsTime, GetTicketScene.WXLogin,
        GetTicketScene.upgradeNoCashout})
    public @interface GetTicketScene {
        String horiVCount = "shortvideo_count";//短视频次数
        String horiVTime = "shortvideo_time";  //短视频时长
        String vertVCount = "verticalvideo_count";
        String vertVTime = "verticalvideo_time";
        String homePage = "homepage";  //进入主界面就刷金券

        String newsCount = "news_count";
        String newsTime = "news_time";
        String WXLogin = "WXLogin";
        String upgradeNoCashout = "upgrade_no_cashout";
    }

    /**
     * Allowed values for the adType argument of reportAdPreRequest.
     */
    @StringDef({AdType.feedAd, AdType.interstitialAd})
    public @interface AdType {
        String feedAd = "feedAd";
        String interstitialAd = "interstitialAd";
    }

    /**
     * Allowed values for the event argument of reportAdPreRequest: the request start, its success
     * and its failure.
     */
    @StringDef({LoadAdEvent.preLoad, LoadAdEvent.preLoadSuccess, LoadAdEvent.preLoadFailure})
    public @interface LoadAdEvent {
        String preLoad = "pre_load";
        String preLoadSuccess = "pre_load_success";
        String preLoadFailure = "pre_load_failure";
    }

    /**
     * Allowed action values for reportLogDialog, naming the dialog button the user chose.
     */
    @StringDef({DialWhich.ok, DialWhich.close, DialWhich.login, DialWhich.watch_reward_ad})
    public @interface DialWhich {
        String ok = "ok";
        String close = "close";
        String login = "login";
        String watch_reward_ad = "watch_reward_ad";
    }

    public interface TaskStatus {
    }

    public interface TaskName {
    }

    public static void reportMinorsModeToggle(String action) {
        StatsAgent.onEvent(MyApplication.getContext(), "minors_mode_toggle",
            DataMap.get().append("action", action));
    }

    /**
     * Maps the numeric button to a label: 1 gives "to_set", 2 gives "I_got" and 3 gives
     * "not_prompt". A null button or any other number leaves btnClick null, which is still
     * appended.
     */
    public static void reportMinorsModeDialog(String scene, Integer button) {
        String btnClick = null;
        if (button != null) {
            if (button == 2) {
                btnClick = "I_got";
            } else if (button == 1) {
                btnClick = "to_set";
            } else if (button == 3) {
                btnClick = "not_prompt";
            }
        }
        // Alive days above 30 are collapsed into one bucket, so 45 is sent as "30+" while 30 is
        // sent as "30".
        int aliveDays = AliveDaysUtils.getAliveDays();
        StatsAgent.onEvent(MyApplication.getContext(), "minors_mode_dialog",
            DataMap.get().append("scene", scene)
                .append("btnClick", btnClick)
                .append("aliveDays", aliveDays > 30 ? "30+" : String.valueOf(aliveDays)));
    }

    public static void reportMinorsModeBtnClick(String btnClick) {
        StatsAgent.onEvent(MyApplication.getContext(), "minors_mode_btn_click",
            DataMap.get().append("btnClick", btnClick));
    }

    /**
     * rewardBundleModel is dereferenced directly, so it must not be null. The transId, extraInfo
     * and ecpm fields send only a presence marker (the literal key name, or "value_null" when
     * empty) rather than the actual values.
     */
    public static void reportRewardArrived(String rewardAdId, boolean rewardValid, int incomeType, Integer videoAdType, String
        ecpm, RewardBundleModel rewardBundleModel) {
        StatsAgent.onEvent(MyApplication.getContext(), "rewarded_arrived", DataMap.get()
            .append("isRewardValid", rewardValid)
            .append("rewardAdId", rewardAdId)
            .append("serverSideVerify", rewardBundleModel.isServerSideVerify())
            .append("rewardReason", rewardBundleModel.getRewardReason())
            .append("transId", TextUtils.isEmpty(rewardBundleModel.getTransId()) ? "value_null" : "transId")
            .append("errorCode", rewardBundleModel.getServerErrorCode())
            .append("errorMsg", rewardBundleModel.getServerErrorMsg())
            .append("extraInfo", TextUtils.isEmpty(rewardBundleModel.getExtraInfo()) ? "value_null" : "extraInfo")
            .append("errorMsg", rewardBundleModel.getServerErrorMsg())
            .append("incomeType", incomeType)
            .append("videoAdType", videoAdType)
            .append("ecpm", !TextUtils.isEmpty(ecpm) ? "ecpm" : "value_null"));
    }

    /**
     * Sends one ad_pre_req event per preload stage, with the stage taken from LoadAdEvent and the
     * ad kind from AdType.
     */
    public static void reportAdPreRequest(String adScene, @LoadAdEvent String event,
                                          String adId, @AdType String adType) {
        DataMap dataMap = DataMap.get().append("event", event)
            .append("adId", adId)
            .append("adScene", adScene)
            .append("adType", adType);
        StatsAgent.onEvent(MyApplication.getContext(), "ad_pre_req", dataMap);
    }

    public static void reportCashRewardRequestAnalysis(int loginMode,
                                                       String playMode,
                                                       String playDur,
                                                       int reqPost,
                                                       int reward,
                                                       String result) {
        // All six inputs are passed through unchanged, so callers decide the units and formats of
        // playMode, playDur and result.
        StatsAgent.onEvent(MyApplication.getContext(), "req_cashreward_analysis",
            DataMap.get()
                .append("loginMode", loginMode)
                .append("playMode", playMode)
                .append("playDur", playDur)
                .append("reqPost", reqPost)
                .append("reward", reward)
                .append("result", result)
        );
    }

    /**
     * Uses the caller's context instead of the application context, unlike most reports here.
     */
    public static void reportSearchBoxClick(Context context, String action) {
        StatsAgent.onEvent(context, "search_box_click",
            DataMap.get()
                .append("action", action)
        );
    }

    /**
     * Like reportSearchBoxClick, this sends through the context the caller passes in.
     */
    public static void reportSearchEnter(Context context, String scene) {
        StatsAgent.onEvent(context, "search_enter",
            DataMap.get()
                .append("scene", scene)
        );
    }

    /**
     * Adds device brand, manufacturer and app channel so break reasons can be grouped by device
     * and distribution channel.
     */
    public static void reportUploadActiveBreakReason(String eventType, String breakReason, Integer diffDay) {
        DataMap dataMap = DataMap.get()
            .append("brand", Build.BRAND)
            .append("manufacturer", Build.MANUFACTURER)
            .append("appChannel", MyApplication.getChannel())
            .append("breakReason", breakReason)
            .append("eventType", eventType);
        // diffDay is optional; it is converted to a string and added only when present, so a null
        // leaves the key out entirely.
        if (diffDay != null) {
            dataMap.append("diffDay", String.valueOf(diffDay));
        }

        StatsAgent.onEvent(MyApplication.getContext(), "upload_active_break_reason", dataMap);

    }

    /**
     * The event name comes from the caller, so one method serves several upload-result events.
     * upload must not be null because its fields are read directly.
     */
    public static void reportUploadActiveResult(String eventName, UploadActiveResult upload, String date) {
        StatsAgent.onEvent(MyApplication.getContext(), eventName, DataMap.get()
            .append("brand", Build.BRAND)
            .append("manufacturer", Build.MANUFACTURER)
            .append("appChannel", MyApplication.getChannel())
            .append("success", upload.success)
            .append("retCode", upload.retCode)
            .append("errorCode", upload.errorCode)
            .append("reqDate", date)
        );
    }

    /**
     * Same fields as reportUploadActiveResult under a fixed event name, plus diffDay, which is
     * passed through as the caller's string.
     */
    public static void reportUploadCustomActiveNextDay(String diff, UploadActiveResult upload, String date) {
        StatsAgent.onEvent(MyApplication.getContext(), "upload_custom_active_next_day", DataMap.get()
            .append("brand", Build.BRAND)
            .append("manufacturer", Build.MANUFACTURER)
            .append("appChannel", MyApplication.getChannel())
            .append("success", upload.success)
            .append("retCode", upload.retCode)
            .append("errorCode", upload.errorCode)
            .append("reqDate", date)
            .append("diffDay", diff)
        );
    }

    /**
     * reportNewsTaskClick and reportNewsTaskShow share the "newstask" event and differ only by the
     * action value, "click" or "show".
     */
    public static void reportNewsTaskClick(String scene, String status) {
        StatsAgent.onEvent(MyApplication.getContext(), "newstask", DataMap.get()
            .append("status", status)
            .append("action", "click")
            .append("scene", scene)
        );
    }

    //任务按场景消费游戏币个数类型统计
    static void reportTaskCostCoin(int scene, int count) {
        // Sends the amount as the event's numeric value, so totals can be summed per scene.
        // reportGetCoinDetail calls this with the unrounded coin count.
        StatsAgent.onEventValue(MyApplication.getContext(), "taskcost_coin", DataMap.get().append("scene", scene), count);
    }

    public static void reportNewsTaskShow(String scene, String status) {
        StatsAgent.onEvent(MyApplication.getContext(), "newstask",
            DataMap.get()
                .append("status", status)
                .append("action", "show")
                .append("scene", scene));
    }

    /**
     * ball must not be null. Each Boxed Boolean is optional and is appended only when non-null.
     * isMultipleMode is turned into "multiple" for true and "single" for false under the key
     * "status".
     */
    public static void reportWidgetClick(BallBean ball, Boolean isDefault, String from, Boolean isMultipleMode, Boolean isChecked) {
        DataMap dataMap = DataMap.get()
            .append("which", ball.getId())
            .append("name", ball.getName())
            .append("from", from);
        if (isDefault != null) {
            dataMap.append("isDefault", isDefault.booleanValue());
        }
        if (isMultipleMode != null) {
            dataMap.append("status", isMultipleMode ? "multiple" : "single");
        }
        if (isChecked != null) {
            dataMap.append("isChecked", isChecked.booleanValue());
        }
        StatsAgent.onEvent(MyApplication.getContext(), "widget_click", dataMap);
    }

    /**
     * Carries the same fields as reportWidgetHpLongPress; only the event name tells exposure apart
     * from long press.
     */
    public static void reportWidgetHpExposure(BallBean ball, boolean isDefault) {
        StatsAgent.onEvent(MyApplication.getContext(), "widget_hp_exp",
            DataMap.get()
                .append("which", ball.getId())
                .append("name", ball.getName())
                .append("isDefault", isDefault)
        );
    }

    /**
     * Reports a long press on a home-page widget ball with its id, name and default flag.
     */
    public static void reportWidgetHpLongPress(BallBean ball, boolean isDefault) {
        StatsAgent.onEvent(MyApplication.getContext(), "widget_hp_longpress",
            DataMap.get()
                .append("which", ball.getId())
                .append("name", ball.getName())
                .append("isDefault", isDefault)
        );
    }

    /**
     * Sends only the new checked state of the widget switch.
     */
    public static void reportWidgetSwitchClick(boolean isChecked) {
        StatsAgent.onEvent(MyApplication.getContext(), "widget_switch_click",
            DataMap.get()
                .append("isChecked", isChecked)
        );
    }

    /**
     * status may be null and is appended as given. The caller's from value is sent under the key
     * "scene".
     */
    public static void reportLoggedOn(@Nullable String status, String from) {
        StatsAgent.onEvent(MyApplication.getContext(), "loggedon",
            DataMap.get()
                .append("status", status)
                .append("scene", from)
        );
    }

    /**
     * The action is one of the DialWhich labels, and source is reported under "scene".
     */
    public static void reportLogDialog(@DialWhich String action, String source) {
        StatsAgent.onEvent(MyApplication.getContext(), "logdialog",
            DataMap.get()
                .append("action", action)
                .append("scene", source)
        );
    }

    /**
     * err must not be null, since its code and message are read directly. status is expected to be
     * 0 or 1.
     */
    public static void reportLogin(@IntRange(from = 0, to = 1) int status, String from, @NonNull ResultCode err) {
        StatsAgent.onEvent(MyApplication.getContext(), "login",
            DataMap.get()
                .append("status", status)
                .append("scene", from)
                .append("errCode", err.code)
                .append("errMessage", err.message)
        );
    }

    /**
     * Sends only the reward amount shown in the cash reward dialog.
     */
    public static void reportCashRewardDialog(int reward) {
        StatsAgent.onEvent(MyApplication.getContext(), "cashreward_dialog",
            DataMap.get()
                .append("reward", reward)
        );
    }

    /**
     * which is optional and omitted when null, so plain show events can skip it.
     */
    public static void reportCashRewardLogDialog(String action, String which) {
        DataMap dataMap = DataMap.get()
            .append("action", action);
        if (which != null) {
            dataMap.append("which", which);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "cashreward_logdialog", dataMap);
    }

    /**
     * The boolean needCheckCaseTime is sent as 1 or 0.
     */
    public static void reportCashRewardRequest(String loggedIn, int post, int reqStatus, int reward, boolean needCheckCaseTime) {
        StatsAgent.onEvent(MyApplication.getContext(), "cashreward_request",
            DataMap.get()
                .append("loggedIn", loggedIn)
                .append("post", post)
                .append("reqStatus", reqStatus)
                .append("reward", reward)
                .append("checkCaseTime", needCheckCaseTime ? 1 : 0)
        );
    }

    /**
     * loginMode is sent as a string, and which is added only when non-null.
     */
    public static void reportDialCurDayCoins(String action, int loginMode, String which) {
        DataMap data = DataMap.get()
            .append("action", action)
            .append("loginMode", String.valueOf(loginMode));
        if (which != null) {
            data.append("which", which);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "dial_cur_day_coins", data);
    }

    /**
     * Both fields are appended as given, even when null.
     */
    public static void reportExitConfirmDialog(String which, String action) {
        StatsAgent.onEvent(MyApplication.getContext(), "exit_confirm_dialog",
            DataMap.get()
                .append("which", which)
                .append("action", action)
        );
    }

    /**
     * result is optional; events without an outcome, such as a load start, pass null and leave the
     * key out.
     */
    public static void reportFeedAd(String scene, String event, @Nullable String result) {
        DataMap data = DataMap.get()
            .append("scene", scene)
            .append("event", event);
        if (result != null) {
            data.append("result", result);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "feed_ad", data);
    }

    /**
     * Sends the action, state and which fields of the floating ticket as given.
     */
    public static void reportFloatTicket(String action, String state, String which) {
        StatsAgent.onEvent(MyApplication.getContext(), "float_ticket",
            DataMap.get()
                .append("action", action)
                .append("state", state)
                .append("which", which)
        );
    }

    /**
     * Buckets coin counts for reporting. Zero or negative gives 0, below 100 is kept exact, from
     * 100 to 19999 is floored to the hundred, and 20000 or more is capped. For example, -5 gives
     * 0, 57 gives 57, 1234 gives 1200, 19999 gives 19900 and 50000 gives 20000.
     */
    private static int roundCoinsValue(int count) {
        if (count <= 0) {
            return 0;
        }
        if (count < 100) {
            return count;
        }
        if (count < 20000) {
            return (count / 100) * 100;
        }
        return 20000;
    }

    /**
     * The get_cash event itself does not carry cashCount; the amount is reported only through the
     * taskcost_cash value event, and only when status is 1.
     */
    public static void reportGetCash(@GetCashScene String scene, @IntRange(from = 0, to = 1) int status, @NonNull ResultCode err, int cashCount) {
        StatsAgent.onEvent(MyApplication.getContext(), "get_cash",
            DataMap.get()
                .append("scene", scene)
                .append("status", status)
                .append("errCode", err.code)
                .append("errMessage", err.message)
        );


        if (status == 1) {//成功的
            reportTaskCostCash(scene, cashCount);
        }
    }

    //任务按场景消费金额个数类型统计
    private static void reportTaskCostCash(String scene, int count) {
        // Sends the cash amount as the event value, keyed by the string scene.
        StatsAgent.onEventValue(MyApplication.getContext(), "taskcost_cash", DataMap.get().append("scene", scene), count);
    }

    /**
     * Passes null for signInDay and meal, so getcoin events from this path omit those keys.
     */
    public static void reportGetCoin(int from, int status, @NonNull ResultCode err, int coins) {
        reportGetCoinDetail(from, status, err, null, null, coins);
    }

    public static void reportGetCoinDetail(
        int from,
        int status,
        @NonNull ResultCode err,
        @Nullable Integer signInDay,
        @Nullable Integer meal,
        int coins
    ) {
        // The caller's from is sent as "scene" and status as "result", while coins goes through
        // roundCoinsValue. For example, coins of 1234 appear as 1200 in getcoin, yet taskcost_coin
        // below receives 1234.
        DataMap dataMap = DataMap.get()
            .append("scene", from)
            .append("result", status)
            .append("coins", roundCoinsValue(coins))
            .append("errCode", err.code)
            .append("errMessage", err.message);
        // signInDay and meal are added only when given, which keeps sign-in and meal rewards apart
        // from other coin sources.
        if (signInDay != null) {
            dataMap.append("signInDay", signInDay);
        }
        if (meal != null) {
            dataMap.append("meal", meal);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "getcoin", dataMap);

        // Only a status of 1 counts as spending, so failed grants never add to taskcost_coin.
        if (status == 1) {//成功的
            reportTaskCostCoin(from, coins);
        }
    }

    public static void reportGetOaid(String oaid) {
        String value = "ok";
        // The raw oaid is never sent, only a category. The fixed zero string gives "000", and null
        // or empty gives "failure" or "failure_device_not_supported" depending on
        // OAIdUtils.isSupportOaidDevice(). Any other value gives "ok".
        if ("00000000-0000-0000-0000-000000000000".equals(oaid)) {
            value = "000";
        } else if (TextUtils.isEmpty(oaid)) {
            boolean isSupportOaidDevice = OAIdUtils.isSupportOaidDevice();
            value = isSupportOaidDevice ? "failure" : "failure_device_not_supported";
        }
        // Adds model, manufacturer, brand and SDK level so oaid outcomes can be broken down by
        // device.
        StatsAgent.onEvent(MyApplication.getContext(), "get_oaid",
            DataMap.get()
                .append("oaid", value)
                .append("model", Build.MODEL)
                .append("manufacturer", Build.MANUFACTURER)
                .append("brand", Build.BRAND)
                .append("sdk_int", Build.VERSION.SDK_INT)
        );
    }

    /**
     * err is read directly and must not be null. Unlike get_cash, the ticket count is sent both
     * here under "count" and, on success, as the taskcost_ticket value.
     */
    public static void reportGetTicket(@GetTicketScene String scene, int status, ResultCode err, int ticketCount) {
        StatsAgent.onEvent(MyApplication.getContext(), "get_ticket",
            DataMap.get()
                .append("scene", scene)
                .append("result", status)
                .append("errCode", err.code)
                .append("errMessage", err.message)
                .append("count", ticketCount)
        );
        if (status == 1) {//成功的
            reportTaskCostTicket(scene, ticketCount);
        }
    }

    //任务按场景消费金券个数类型统计
    private static void reportTaskCostTicket(String scene, int count) {
        // Sends the ticket count as the event value, keyed by the GetTicketScene string.
        StatsAgent.onEventValue(MyApplication.getContext(), "taskcost_ticket", DataMap.get().append("scene", scene), count);
    }

    /**
     * meals is always sent, while which is added only when non-null.
     */
    public static void reportDialGuideMeals(String action, int meals, String which) {
        DataMap data = DataMap.get()
            .append("action", action)
            .append("meals", meals);
        if (which != null) {
            data.append("which", which);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "dial_guide_3_meals", data);
    }

    /**
     * which is omitted when null, as in the other dialog reports.
     */
    public static void reportDialGuideSignIn(String action, String which) {
        DataMap data = DataMap.get()
            .append("action", action);
        if (which != null) {
            data.append("which", which);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "dial_guide_sign_in", data);
    }

    public static void reportH5TtCps(long duration, String event, boolean isInstalled) {
        // Converts milliseconds to whole seconds, dropping any remainder, before bucketing.
        duration /= 1000L;
        // Bucketing rules: 120 s or less is kept exact, up to 3600 s is floored to 10 s, up to
        // 21600 s is floored to 60 s, and above that it is capped at 21600. For example, 125700 ms
        // gives 125 s, sent as 120, and 5432000 ms gives 5432 s, sent as 5420.
        if (duration > 120) {
            if (duration <= 3600) {
                duration = (duration / 10) * 10;
            } else {
                if (duration > 6 * 3600) {
                    duration = 6 * 3600;
                } else {
                    duration = (duration / 60) * 60;
                }
            }
        }
        // isInstalled is sent as 1 or 0.
        StatsAgent.onEvent(MyApplication.getContext(), "h5_tt_cps", DataMap.get()
            .append("duration", duration)
            .append("action", event)
            .append("installed", isInstalled ? 1 : 0)
        );
    }

    /**
     * All strings are passed as given, and isInstalled is sent as 1 or 0.
     */
    public static void reportH5TtCpsDialog(String event, String action, String from, boolean isInstalled) {
        StatsAgent.onEvent(MyApplication.getContext(), "h5_tt_cps_dialog", DataMap.get()
            .append("event", event)
            .append("action", action)
            .append("from", from)
            .append("installed", isInstalled ? 1 : 0)
        );
    }

    /**
     * The source argument is reported under the key "scene".
     */
    public static void reportInterstitialAd(String source, String event) {
        DataMap dataMap = DataMap.get().append("scene", source)
            .append("event", event);
        StatsAgent.onEvent(MyApplication.getContext(), "interstitial_ad", dataMap);
    }

    /**
     * Same shape as reportDialCurDayCoins, but for the previous day's coin dialog.
     */
    public static void reportDialLastDayCoins(String action, int loginMode, String which) {
        DataMap data = DataMap.get()
            .append("action", action)
            .append("loginMode", String.valueOf(loginMode));
        if (which != null) {
            data.append("which", which);
        }
        StatsAgent.onEvent(MyApplication.getContext(), "dial_last_day_coins", data);
    }

    /**
     * err must not be null. status is expected to be 0 or 1.
     */
    public static void reportLogout(@IntRange(from = 0, to = 1) int status, @NonNull ResultCode err) {
        StatsAgent.onEvent(MyApplication.getContext(), "logout",
            DataMap.get()
                .append("status", status)
                .append("errCode", err.code)
                .append("errMessage", err.message)
        );
    }

    /**
     * The login state is sent as "status", 1 or 0, next to the amount.
     */
    public static void reportManualCashoutDialog(boolean isLogin, int amount) {
        StatsAgent.onEvent(MyApplication.getContext(), "manualcashout_dialog",
            DataMap.get().append("status", isLogin ? 1 : 0).append("amount", amount)
        );
    }

    /**
     * Adds the app channel so custom activation conditions can be compared across channels.
     */
    public static void reportMeetCustomActiveCond(int needCountOfDetail, int needTimeOfDetail) {
        StatsAgent.onEvent(MyApplication.getContext(), "meet_custom_active_cond",
            DataMap.get().append("detailCount", needCountOfDetail)
                .append("detailTime", needTimeOfDetail)
                .append("appChannel", MyApplication.getChannel())
        );
    }
}
