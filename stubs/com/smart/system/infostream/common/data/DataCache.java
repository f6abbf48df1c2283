/*
 * Replacement (maker SDK, not served): device values the feed SDK reads.
 */
package com.smart.system.infostream.common.data;

import android.content.Context;

public class DataCache {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
