/*
 * Client account snapshot that Gson fills from short JSON keys, with nested types for a clickable
 * note, today's and yesterday's coin claims, and an automatic reward result. UserInfo has an
 * implicit no-arg constructor that Gson uses, so fields with initializers keep those values when
 * their key is missing. Transient fields are skipped by Gson entirely. @Keep stops code shrinking
 * from renaming these classes and fields, which Gson reads through reflection.
 */
package com.smart.app.jijia.xin.light.worldStory.entity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 客户端账户信息
 */
@Keep
public class UserInfo {
    /** 汇率 */
    @Expose
    @SerializedName(value = "rate")
    public int exchangeRate = 100000;
    /** 账户金额 */
    @Expose
    @SerializedName(value = "money")
    public int money;
    /** 累计获得金额 */
    @Expose
    @SerializedName(value = "totalMoney")
    public int cumulativeMoney;
    /**
     * Read from moneyMin, and stays 30 when that key is absent.
     */
    @Expose
    @SerializedName(value = "moneyMin")
    public int txThresholdMoney = 30;
    /**
     * Read from vouchMin, and stays 100 when that key is absent.
     */
    @Expose
    @SerializedName(value = "vouchMin")
    public int txThresholdCoupon = 100;

    /**
     * 金币值
     */
    @Expose
    @SerializedName(value = "coin")
    public int totalCoins;

    /**
     * 抵扣券
     */
    @Expose
    @SerializedName(value = "vouch")
    public int cashCoupon;

    @Expose
    @SerializedName(value = "nick")
    public String nickName;

    @Expose
    @SerializedName(value = "head")
    public String avatarUrl;

    @Expose
    @SerializedName(value = "note")
    public NoteTxt noteTxt;

    @Expose
    @SerializedName(value = "firstReward")
    public int firstReward;

    @Expose
    @SerializedName(value = "firstVouch")
    public int firstCoupon;

    @Expose
    @SerializedName(value = "secret")
    public String secret;

    /**
     * Filled from the JSON key userType even though the field is named visitor, and stored as a
     * raw int with no range check.
     */
    @Expose
    @SerializedName(value = "userType")
    public int visitor;

    /**
     * 首次获得红包是否被显示
     */
    public boolean firstRewardIsShown;

    /**
     * 首次获得抵扣券是否被显示
     */
    public boolean firstCouponIsShown;

    /**
     * 今日领取的金币
     */
    @Expose
    @SerializedName(value = "tac")
    public CurDayCoins curDayCoins;

    /**
     * 昨天领取的金币
     */
    @Expose
    @SerializedName(value = "ltcn")
    public LastDayCoins lastDayCoins;

    /**
     * Stays null when the payload has no lat key, and toString then prints null.
     */
    @Expose
    @SerializedName(value = "lat")
    @Nullable
    public AutoRewardResult autoRewardResult;

    @Override
    public String toString() {
        // Leaves out exchangeRate, both thresholds, cashCoupon, the shown flags and the day-coin
        // objects, so log lines show only part of the account.
        return "UserInfo{" +
                "nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", noteTxt=" + noteTxt +
                ", firstReward=" + firstReward +
                ", firstCoupon=" + firstCoupon +
                ", totalCoins=" + totalCoins +
                ", money=" + money +
                ", cumulativeMoney=" + cumulativeMoney +
                ", secret='" + secret + '\'' +
                ", visitor=" + visitor +
                ", autoRewardResult=" + autoRewardResult +
                '}';
    }

    @Keep
    public static class NoteTxt {
        /**
         * Builds a note from its three parts in code, while the no-arg constructor below lets Gson
         * create instances.
         */
        public NoteTxt(String text, String clickable, String url) {
            this.text = text;
            this.clickable = clickable;
            this.url = url;
        }

        public NoteTxt() {
        }

        /**
         * 显示文字
         */
        @Expose
        @SerializedName(value = "text")
        public String text;
        /**
         * 可点击文字
         */
        @Expose
        @SerializedName(value = "clickText")
        public String clickable;
        /**
         * 网址
         */
        @Expose
        @SerializedName(value = "url")
        public String url;

        @Override
        public String toString() {
            return "NoteTxt{" +
                    "text='" + text + '\'' +
                    ", clickable='" + clickable + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Today's claim: a base coin value, a list of candidate extra amounts, ad ids read from fa and
     * ia, and a text.
     */
    @Keep
    public static class CurDayCoins {
        /**
         * 今日领取的金币值
         */
        @Expose
        @SerializedName(value = "coin")
        public int coins;
        /**
         * 额外赠送金币数值（随机）
         */
        @Expose
        @SerializedName(value = "extra")
        public List<Integer> extra;

        /**
         * Transient, so Gson neither writes nor reads it, and each deserialized copy starts at 0
         * and picks its extra amount again.
         */
        private transient int extraCoins;

        /**
         * 信息流广告id
         */
        @Expose
        @SerializedName(value = "fa")
        public String feedAdId;

        @Expose
        @SerializedName(value = "ia")
        public String interstitialAdId;

        @Expose
        @SerializedName(value = "text")
        public String text;

        /**
         * Picks the extra bonus once through TaskInfo.getRandomCoins and caches it, so repeated
         * calls return the same number. A pick of 0 is not cached, so the next call picks again.
         */
        public int getExtraCoins() {
            if (extraCoins == 0) {
                extraCoins = TaskInfo.getRandomCoins(extra);
            }
            return extraCoins;
        }

        @Override
        public String toString() {
            return "CurDayCoins{" +
                    "coins=" + coins +
                    ", extra=" + extra +
                    ", feedAdId='" + feedAdId + '\'' +
                    ", interstitialAdId='" + interstitialAdId + '\'' +
                    '}';
        }
    }

    /**
     * Yesterday's claim, with the same shape as CurDayCoins plus a request date and a local shown
     * flag.
     */
    @Keep
    public static class LastDayCoins {
        /**
         * 昨天领取的金币值
         */
        @Expose
        @SerializedName(value = "coin")
        public int coins;
        /**
         * 额外赠送金币数值（随机）
         */
        @Expose
        @SerializedName(value = "extra")
        public List<Integer> extra;

        private transient int extraCoins;

        /**
         * 昨天领取的日期
         */
        @Expose
        @SerializedName(value = "reqDate")
        public String reqDate;
        /**
         * 信息流广告id
         */
        @Expose
        @SerializedName(value = "fa")
        public String feedAdId;

        @Expose
        @SerializedName(value = "ia")
        public String interstitialAdId;

        @Expose
        @SerializedName(value = "text")
        public String text;

        /**
         * Transient, so it resets to false on every deserialized copy.
         */
        public transient boolean isShown;

        /**
         * Same lazy, per-instance pick as CurDayCoins.getExtraCoins, where a result of 0 triggers
         * a new pick on the next call.
         */
        public int getExtraCoins() {
            if (extraCoins == 0) {
                extraCoins = TaskInfo.getRandomCoins(extra);
            }
            return extraCoins;
        }

        @Override
        public String toString() {
            return "LastDayCoins{" +
                    "coins=" + coins +
                    ", extra=" + extra +
                    ", feedAdId='" + feedAdId + '\'' +
                    ", interstitialAdId='" + interstitialAdId + '\'' +
                    ", isShown=" + isShown +
                    '}';
        }
    }

    @Keep
    public static class AutoRewardResult {
        @Expose
        @SerializedName(value = "s")
        public int status;

        @Expose
        @SerializedName(value = "am")
        public int amount;

        public boolean isShown;

        @Override
        public String toString() {
            return "AutoRewardResult{" +
                    "amount=" + amount +
                    ", status=" + status +
                    '}';
        }
    }
}
