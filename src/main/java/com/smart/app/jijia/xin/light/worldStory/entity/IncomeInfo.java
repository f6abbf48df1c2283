/*
 * Holds one income result that Gson maps from JSON keys such as incrCoin, coin, vouch and
 * incrVouch. Every field is a nullable Integer, so a key absent from the payload stays null rather
 * than becoming 0. @Expose keeps each field readable under a Gson that requires that annotation.
 */
package com.smart.app.jijia.xin.light.worldStory.entity;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 收益信息
 */
public class IncomeInfo {
    /**
     * 本次获得的金币值
     */
    @Nullable
    @Expose
    @SerializedName(value = "incrCoin")
    public Integer incrementCoins;
    /**
     * 账户金币值
     */
    @Nullable
    @Expose
    @SerializedName(value = "coin")
    public Integer totalCoins;
    /**
     * 今日总金币值
     */
    @Nullable
    @Deprecated
    @Expose
    @SerializedName(value = "today")
    public Integer curDayCoins;
    /**
     * 账户抵扣钱
     */
    @Nullable
    @Expose
    @SerializedName(value = "vouch")
    public Integer totalCoupon;
    /**
     * 本次获得抵扣金额
     */
    @Nullable
    @Expose
    @SerializedName(value = "incrVouch")
    public Integer curCoupon;
    @Nullable
    @Expose
    @SerializedName("status")
    public Integer status;

    @Override
    public String toString() {
        // Labels incrementCoins as "current", so log output uses a name that matches neither the
        // field nor its JSON key incrCoin.
        return "IncomeInfo{" +
                "current=" + incrementCoins +
                ", totalCoins=" + totalCoins +
                ", curDayCoins=" + curDayCoins +
                ", totalCoupon=" + totalCoupon +
                ", curCoupon=" + curCoupon +
                ", status=" + status +
                '}';
    }
}
