/*
 * Replacement (maker SDK, not served): the feed's font size setting. It is stored on the device
 * and scales the feed's titles and its detail pages.
 */
package com.smart.system.infostream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class FontScaleSetting {
    private static final FontScaleSetting INSTANCE = new FontScaleSetting();
    private static final float[] SCALES = {0.85f, 1.0f, 1.15f, 1.3f};
    private static final String[] NAMES = {"小", "标准", "大", "超大"};

    public interface OnFontScaleChangedListener {
        void onFontScaleChanged(float scale);
    }

    public static FontScaleSetting getInstance() {
        return INSTANCE;
    }

    public float getFontScale(Context context) {
        return context.getSharedPreferences(SmartInfoStream.PREFS, Context.MODE_PRIVATE).getFloat("font_scale", 1.0f);
    }

    public String getFontScaleDes(float scale) {
        return NAMES[indexOf(scale)];
    }

    /**
     * The scene names the caller's screen for the maker's statistics, which this replacement does
     * not keep.
     */
    public void showDialog(Activity activity, String scene, OnFontScaleChangedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("字体大小")
                .setSingleChoiceItems(NAMES, indexOf(getFontScale(activity)), (dialog, which) -> {
                    activity.getSharedPreferences(SmartInfoStream.PREFS, Context.MODE_PRIVATE).edit()
                            .putFloat("font_scale", SCALES[which]).apply();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onFontScaleChanged(SCALES[which]);
                    }
                })
                .show();
    }

    private static int indexOf(float scale) {
        int best = 0;
        for (int i = 1; i < SCALES.length; i++) {
            if (Math.abs(SCALES[i] - scale) < Math.abs(SCALES[best] - scale)) {
                best = i;
            }
        }
        return best;
    }
}
