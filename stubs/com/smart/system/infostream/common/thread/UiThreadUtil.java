/*
 * Replacement (maker SDK, not served): runs work on the main thread.
 */
package com.smart.system.infostream.common.thread;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    private static final UiThreadUtil INSTANCE = new UiThreadUtil();

    public static UiThreadUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
