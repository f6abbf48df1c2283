/*
 * Records in shared static state when the app went to the background, so splash-ad code can ask
 * whether it has stayed there for at least a given time.
 */
package com.smart.app.jijia.xin.light.worldStory.ad;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;

/**
 * 开屏广告显示检查
 */
public class SplashAdMonitor {
    private static boolean isBackground;
    private static long backgroundTime;

    public static boolean isBackgroundLongEnough(long timeOut) {
        // Example: backgroundTime 10000, now 15000 and timeOut 3000 give 5000 >= 3000, so the
        // result is true; after setBackground(false), or before any setBackground(true), the flag
        // is false and the result is false.
        return isBackground && (System.currentTimeMillis() - backgroundTime >= timeOut);
    }

    /**
     * 设置进入后台的状态
     */
    public static void setBackground(boolean background) {
        DebugLogUtil.d("SplashAdMonitor", String.format("setBackground  sIsBackground[%s]", background));
        isBackground = background;

        if (isBackground) {// 进入后台
            backgroundTime = System.currentTimeMillis();

        } else {
            backgroundTime = 0;
        }
    }
}
