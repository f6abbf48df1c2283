/*
 * Holds one CoinRewardHelper, created eagerly when the class loads; getRewardHelper always returns
 * that same instance, so every caller shares it.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

public class RewardHelperHolder {
    private CoinRewardHelper rewardHelper;
    private static RewardHelperHolder instance = new RewardHelperHolder();

    private RewardHelperHolder() {
        rewardHelper = new CoinRewardHelper();
    }

    public static RewardHelperHolder getInstance() {
        return instance;
    }

    public static CoinRewardHelper getRewardHelper() {
        return getInstance().rewardHelper;
    }
}
