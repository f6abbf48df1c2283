// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
