package com.smart.app.jijia.xin.light.worldStory.entity;

import androidx.annotation.Nullable;

/**
 * Task kinds with the type code the server and the income requests use.
 */
public enum TaskEnum {
    signIn(12, "签到"),
    threeMeals(14, "三餐"),
    newsCount(16, "资讯计数"),
    newsTime(17, "资讯计时"),
    horiVCount(18, "横屏视频计数"),
    horiVTime(19, "横屏视频计时"),
    vertVCount(10, "竖屏视频计数"),
    vertVTime(11, "竖屏视频计时");

    private final int type;
    private final String key;

    TaskEnum(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public static TaskEnum get(int type) {
        for (TaskEnum taskEnum : values()) {
            if (taskEnum.type == type) {
                return taskEnum;
            }
        }
        return null;
    }
}
