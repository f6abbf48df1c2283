package com.smart.app.jijia.xin.light.worldStory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import java.util.WeakHashMap;

/**
 * Page statistics: logs when a page opens and how long it stayed in front.
 */
public class ActivityStatsHelper {
    private static final String TAG = "ActivityStatsHelper";
    private static final WeakHashMap<Activity, Long> resumeTimes = new WeakHashMap<>();

    public static void init(Context context, Activity activity) {
        DebugLogUtil.d(TAG, "init " + activity.getClass().getSimpleName());
    }

    public static void onActivityCreated(Application application, Activity activity) {
        DebugLogUtil.d(TAG, "onActivityCreated " + activity.getClass().getSimpleName());
    }

    public static void onActivityResumed(Activity activity) {
        resumeTimes.put(activity, SystemClock.elapsedRealtime());
    }

    public static void onActivityPaused(Activity activity) {
        Long resumed = resumeTimes.remove(activity);
        if (resumed != null) {
            DebugLogUtil.d(TAG, activity.getClass().getSimpleName() + " stayed " + (SystemClock.elapsedRealtime() - resumed) + " ms");
        }
    }
}
