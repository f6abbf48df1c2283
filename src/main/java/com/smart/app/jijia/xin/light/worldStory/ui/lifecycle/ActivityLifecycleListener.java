package com.smart.app.jijia.xin.light.worldStory.ui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.detail.DetailPageActiveHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.LifecycleRequestGate;

/**
 * Forwards lifecycle events from every activity to one shared DetailPageActiveHelper, so events
 * from different activities interleave in a single tracker, and to LifecycleRequestGate, which
 * watches the Baidu pages.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private DetailPageActiveHelper stateTracker = new DetailPageActiveHelper();
    /** The activity the tracker was last initialised with, until it is destroyed. */
    @Nullable
    private Activity trackedActivity;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Each newly created activity is handed to init, replacing whatever the tracker held
        // before.
        trackedActivity = activity;
        stateTracker.init(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LifecycleRequestGate.getInstance().onStart(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        stateTracker.onResume();
        LifecycleRequestGate.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        stateTracker.onPause();
        LifecycleRequestGate.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        LifecycleRequestGate.getInstance().onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // An earlier activity closing leaves the tracker to the one that replaced it.
        if (activity == trackedActivity) {
            trackedActivity = null;
            stateTracker.onDestroy();
        }
    }
}
