/*
 * Persistent minors-mode state that MinorsModeManager stores as one JSON object and accesses
 * through its package-private fields. The JSON keys match the field names. The defaults of null,
 * false and 0 describe a state with the mode off and no prompt history.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * MinorsMode manager parameters
 * 青少年模式参数
 */
@Keep
public class MmParams {

    @Expose
    @SerializedName(value = "password")
    String password;

    @Expose
    @SerializedName(value = "minorsMode")
    boolean minorsMode;

    @Expose
    @SerializedName(value = "forgotPasswordEndDate")
    String forgotPasswordEndDate;

    /**
     * Boot-relative time of the forgot-password request. It is not printed by toString.
     */
    @Expose
    @SerializedName(value = "forgotPasswordElapsedRealtime")
    long forgotPasswordElapsedRealtime;


    /**
     * Counts the recorded dialog choices, and showDialogIfNeed compares it against 5.
     */
    @Expose
    @SerializedName(value = "dialogAutoShowCount")
    int dialogAutoShowCount;

    @Expose
    @SerializedName(value = "lastDate")
    String lastDate;

    @Expose
    @SerializedName(value = "notPrompt")
    boolean notPrompt;

    @Override
    public String toString() {
        // 密码不输出到日志
        return "MmParams{" +
                "password='" + (password == null ? null : "****") + '\'' +
                ", minorsMode=" + minorsMode +
                ", forgotPasswordEndDate='" + forgotPasswordEndDate + '\'' +
                ", notPrompt=" + notPrompt +
                ", dialogAutoShowCount=" + dialogAutoShowCount +
                ", lastDate='" + lastDate + '\'' +
                '}';
    }
}
