/*
 * Caches the logged-in account's UserInfo and pushes every change to registered listeners.
 * requestUserInfo either answers from the cache or queues its callback and sends at most one
 * ApiClient request at a time. When the request finishes, a forced call that arrived meanwhile
 * triggers a fresh request. Otherwise the result is stored, listeners are told, and every queued
 * callback runs. updateIncome and updateMoney patch the cached object in place, and clearUserInfo
 * drops it. The static helpers compare balances with the withdraw thresholds. The fields have no
 * locking, and requestUserInfo is marked main-thread.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.Callback;

import java.util.ArrayList;

/**
 * The account's user info and balance. Like the task model, it keeps one request in flight and
 * hands its result to every caller that asked meanwhile; a forced call meanwhile (a new login's)
 * is answered by a request sent after that one.
 */
public class UserInfoModel {
    private static final String TAG = "UserInfoModel";
    @Nullable
    private UserInfo userInfo;
    /**
     * Set from sending until onSuccess or onError runs; while set, further calls only queue their
     * callback.
     */
    private boolean requesting;
    /** The first flag of a forced call made while a request was in flight, or null. */
    @Nullable
    private Boolean forcedFirst;
    /**
     * Callbacks waiting on the in-flight request; addIfAbsent skips null and duplicates, so a
     * callback registered twice runs once.
     */
    private ArrayList<Callback<UserInfo>> pendingCallbacks = new ArrayList<>();
    /**
     * Always iterated over a copy, so a listener may add or remove listeners while being notified.
     */
    private ArrayList<UserInfoListener> listeners = new ArrayList<>();

    @Nullable
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Nullable
    public String getSecret() {
        return userInfo != null ? userInfo.secret : null;
    }

    public void addListener(UserInfoListener listener) {
        // A null listener or one already registered is ignored.
        CommonUtils.addIfAbsent(listeners, listener);
    }

    public void removeListener(UserInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * The cached info answers unless force is set; without a login the callback gets null. first
     * marks the first request after a login for the server.
     */
    @MainThread
    public void requestUserInfo(boolean first, boolean force, @Nullable Callback<UserInfo> callback) {
        // Checked before the login state, so a non-forced call answers from the cache even when
        // isLoggedIn is false.
        if (!force && userInfo != null) {
            Callback.call(callback, userInfo);
            return;
        }
        if (!DataModel.getLoginModel().isLoggedIn()) {
            Callback.call(callback, null);
            return;
        }
        // Queued before the in-flight check, so callers who join a running request still get its
        // result.
        CommonUtils.addIfAbsent(pendingCallbacks, callback);
        if (requesting) {
            if (force) {
                // Forced calls merge by OR: calls with first=false then first=true leave true.
                // Non-forced calls in flight never set it.
                forcedFirst = first || Boolean.TRUE.equals(forcedFirst);
            }
            return;
        }
        requesting = true;
        ApiClient.requestUserInfo(null, first, new ResultCallback<JsonResult2<UserInfo>>() {
            @Override
            protected void onSuccess(@NonNull JsonResult2<UserInfo> result) {
                // Cleared first so the reissue below can send instead of just queuing.
                requesting = false;
                Boolean again = forcedFirst;
                forcedFirst = null;
                // If the user logged out meanwhile, the reissue is dropped and this result is
                // delivered. On a reissue, queued callbacks stay queued and are answered by the
                // new request, which adds only a null callback.
                if (again != null && DataModel.getLoginModel().isLoggedIn()) {
                    // This one went out before the forced call, maybe with an earlier login's token.
                    requestUserInfo(again, true, null);
                    return;
                }
                // A failed request keeps the previous info.
                if (result.data != null) {
                    userInfo = result.data;
                    DebugLogUtil.d(TAG, "requestUserInfo " + userInfo);
                    for (UserInfoListener listener : new ArrayList<>(listeners)) {
                        listener.onUserInfoChanged(userInfo);
                    }
                }
                // Copied and cleared before running, so a callback that calls requestUserInfo
                // starts a new queue rather than changing this loop's list.
                ArrayList<Callback<UserInfo>> callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (Callback<UserInfo> cb : callbacks) {
                    // Callbacks get this response's data, which is null on failure even though the
                    // cached info remains.
                    cb.setArg(result.data).run();
                }
            }

            @Override
            protected void onError(ResultCode resultCode) {
                DebugLogUtil.d(TAG, "requestUserInfo failed " + resultCode.code);
                // Failures take the same path as an empty success, so reissue and callback
                // handling stay identical.
                onSuccess(new JsonResult2<UserInfo>(null));
            }
        });
    }

    /**
     * Applies the balances an income response carries; absent ones stay as they were.
     */
    public void updateIncome(@Nullable IncomeInfo info) {
        if (info == null) {
            return;
        }
        // With no cached info, the balances are not stored, but listeners are still notified
        // below.
        if (userInfo != null) {
            if (info.totalCoins != null) {
                userInfo.totalCoins = info.totalCoins;
            }
            if (info.totalCoupon != null) {
                userInfo.cashCoupon = info.totalCoupon;
            }
        }
        for (UserInfoListener listener : new ArrayList<>(listeners)) {
            listener.onIncomeInfoChanged(info);
        }
    }

    public void updateMoney(int money, int cumulativeMoney) {
        // Without cached info, nothing is stored and no listener fires.
        if (userInfo != null) {
            userInfo.money = money;
            userInfo.cumulativeMoney = cumulativeMoney;
            for (UserInfoListener listener : new ArrayList<>(listeners)) {
                listener.onMoneyChanged(userInfo);
            }
        }
    }

    public void clearUserInfo() {
        userInfo = null;
        for (UserInfoListener listener : new ArrayList<>(listeners)) {
            listener.onUserInfoChanged(null);
        }
    }

    public static int getCoins(@NonNull UserInfo userInfo) {
        return userInfo.totalCoins;
    }

    /** Coins worth the withdraw threshold: txThresholdMoney is in fen, exchangeRate coins a yuan. */
    public static int getWithdrawThresholdCoins(@NonNull UserInfo userInfo) {
        // The long product avoids int overflow before the division. Example: 300 fen at 10000
        // coins per yuan gives 300*10000/100 = 30000 coins.
        return (int) ((long) userInfo.txThresholdMoney * userInfo.exchangeRate / 100);
    }

    public static boolean isTicketEnough() {
        UserInfo info = DataModel.getUserModel().getUserInfo();
        // Reads the shared model's cache; false when nothing is cached.
        return info != null && info.cashCoupon >= info.txThresholdCoupon;
    }

    /** Money and coupons both reach their thresholds. */
    public static boolean canWithdrawToday(@Nullable UserInfo userInfo) {
        return userInfo != null && userInfo.money >= userInfo.txThresholdMoney
                && userInfo.cashCoupon >= userInfo.txThresholdCoupon;
    }

    /** Not yet today, but the coupons and the coins (money from tomorrow) are enough. */
    public static boolean canWithdrawTomorrow(@Nullable UserInfo userInfo) {
        // Excludes today's case, so this and canWithdrawToday are never both true.
        return userInfo != null && !canWithdrawToday(userInfo)
                && userInfo.cashCoupon >= userInfo.txThresholdCoupon
                && getCoins(userInfo) >= getWithdrawThresholdCoins(userInfo);
    }

    public interface UserInfoListener {
        void onUserInfoChanged(@Nullable UserInfo userInfo);

        void onIncomeInfoChanged(@NonNull IncomeInfo info);

        void onMoneyChanged(@NonNull UserInfo userInfo);
    }

    /**
     * No-op base, so a subclass overrides only the callbacks it needs.
     */
    public static class EmptyUserInfoListener implements UserInfoListener {
        @Override
        public void onUserInfoChanged(@Nullable UserInfo userInfo) {
        }

        @Override
        public void onIncomeInfoChanged(@NonNull IncomeInfo info) {
        }

        @Override
        public void onMoneyChanged(@NonNull UserInfo userInfo) {
        }
    }
}
