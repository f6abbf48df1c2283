/*
 * Stand-in (ad SDK, not rebuilt): what a reward video's reward carries. The reward is granted on
 * the device, so there is no server-side check, reason or server error.
 */
package com.smart.system.advertisement;

public class RewardBundleModel {
    private String transId;
    private String extraInfo;

    public RewardBundleModel() {
    }

    RewardBundleModel(String transId, String extraInfo) {
        this.transId = transId;
        this.extraInfo = extraInfo;
    }

    public boolean isServerSideVerify() {
        return false;
    }

    public Integer getRewardReason() {
        return null;
    }

    public String getTransId() {
        return transId;
    }

    public Integer getServerErrorCode() {
        return null;
    }

    public String getServerErrorMsg() {
        return null;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        return "RewardBundleModel{transId='" + transId + "', extraInfo='" + extraInfo + "'}";
    }
}
