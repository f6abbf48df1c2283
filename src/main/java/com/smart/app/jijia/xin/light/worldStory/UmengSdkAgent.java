package com.smart.app.jijia.xin.light.worldStory;

import android.app.Activity;

/**
 * Stand-in for the Umeng analytics SDK, which is not available here: it only logs.
 */
public class UmengSdkAgent {
    public static void reportAppStart(Activity activity) {
        DebugLogUtil.d("UmengSdkAgent", "reportAppStart " + activity.getClass().getSimpleName());
    }
}
