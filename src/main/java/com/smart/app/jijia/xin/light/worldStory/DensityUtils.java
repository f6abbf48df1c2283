package com.smart.app.jijia.xin.light.worldStory;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the device's display.
 */
public class DensityUtils {
    public static int dipToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
