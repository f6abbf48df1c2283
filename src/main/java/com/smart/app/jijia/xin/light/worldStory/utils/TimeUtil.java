/*
 * setServerDate stores a server time together with the elapsedRealtime at which it arrived, and
 * currentTimeMillis then adds the elapsed time since. For example, server 1,000,000 stored at
 * elapsed 5,000 and read at elapsed 8,000 gives 1,003,000. A null date leaves the clock as it was.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * The app's clock. Once a server response has set it, it runs from the server's Date header on the
 * monotonic clock, so changing the device time does not move it; before that it is the device
 * time.
 */
public class TimeUtil {
    private static long serverTime;
    private static long elapsedAtServerTime;
    private static boolean synced;

    public static synchronized void setServerDate(@Nullable Date date) {
        if (date != null) {
            serverTime = date.getTime();
            elapsedAtServerTime = SystemClock.elapsedRealtime();
            synced = true;
        }
    }

    public static synchronized long currentTimeMillis() {
        // Both methods are synchronized, so the three fields are always read as one consistent
        // set.
        return synced ? serverTime + SystemClock.elapsedRealtime() - elapsedAtServerTime : System.currentTimeMillis();
    }

    public static Date getCurrentDate() {
        return new Date(currentTimeMillis());
    }
}
