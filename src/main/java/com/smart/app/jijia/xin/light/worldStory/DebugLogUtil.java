package com.smart.app.jijia.xin.light.worldStory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's logger. Messages go to logcat; toasts are meant for debug builds, whose callers check
 * isDebug() first.
 */
public class DebugLogUtil {
    private static final String TAG = "WorldStory";

    public static boolean isDebug() {
        Context context = MyApplication.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void showToast(String msg) {
        Context context = MyApplication.getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
