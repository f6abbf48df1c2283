// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BooleanUtil {
    private static final String[] FRAGMENT_KEYS = {"android:support:fragments", "android:fragments"};
    // androidx keeps the fragment state inside the SavedStateRegistry bundle under this key.
    private static final String REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    public static boolean orDefault(@Nullable Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static boolean isActivityDestroyed(@Nullable Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** A mutable list of the given items. */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        List<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    /** Drops saved fragment state, so fragments are created afresh instead of restored. */
    public static void removeFragmentState(@Nullable Bundle state) {
        if (state == null) {
            return;
        }
        for (String key : FRAGMENT_KEYS) {
            state.remove(key);
        }
        Bundle registry = state.getBundle(REGISTRY_KEY);
        if (registry != null) {
            for (String key : FRAGMENT_KEYS) {
                registry.remove(key);
            }
        }
    }

    public static void sanitizeState(@Nullable Bundle state) {
        removeFragmentState(state);
    }

    /**
     * Restarts the app through its RestartActivity when the manifest declares one, else through
     * its launch intent with the old task cleared.
     */
    public static void restartApp(Activity activity) {
        String pkg = activity.getPackageName();
        Intent intent = null;
        try {
            ActivityInfo[] activities = activity.getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities != null ? activities : new ActivityInfo[0]) {
                if (info.name.endsWith(".RestartActivity")) {
                    intent = new Intent().setClassName(pkg, info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Falls back to the launch intent below.
        }
        if (intent == null) {
            intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
