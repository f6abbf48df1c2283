package com.smart.app.jijia.xin.light.worldStory.entity;

import java.util.List;

/**
 * Fields shared by the tasks of the server's task list (most also carry an int status, 1 = done;
 * ThreeMeals has one per meal). taskState is worked out on the client.
 */
public class BaseTask {
    public int coins;
    /** 看激励视频额外赠送的金币范围 */
    public List<Integer> extra;
    public String feedAdId;
    public String interstitialAdId;
    /** 领取前先看激励视频 */
    public boolean rewardAdBeforeTask;
    public TaskState taskState;

    private transient int extraCoins;

    public int getCoins() {
        return coins;
    }

    /**
     * Drawn once from extra and then kept, like UserInfo.CurDayCoins.
     */
    public int getExtraCoins() {
        if (extraCoins == 0) {
            extraCoins = TaskInfo.getRandomCoins(extra);
        }
        return extraCoins;
    }

    public boolean isRewardAdBeforeTask() {
        return rewardAdBeforeTask;
    }
}
