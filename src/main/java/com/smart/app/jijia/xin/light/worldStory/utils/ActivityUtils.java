/*
 * Static helpers for dismissing dialogs and styling windows and views. They colour the system
 * bars, toggle dark status-bar icons, and set plain rounded or ring-shaped GradientDrawable
 * backgrounds.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ActivityUtils {
    public static void dismissDialog(@Nullable Dialog dialog) {
        // Only a showing dialog is dismissed; null and hidden dialogs are a no-op.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window may already be gone with its activity
            }
        }
    }

    /**
     * Colours the status and navigation bars; lightStatusBar asks for dark status-bar icons.
     */
    public static void setStatusBarColor(Activity activity, int statusBarColor, int navigationBarColor, boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // The dark-icon flag exists from API 23. Below that, only the two colours are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Starts from the current flags so only the light-status-bar bit changes and other UI
            // flags survive.
            int flags = decor.getSystemUiVisibility();
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setRoundedBackground(View view, int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is used as pixels, with no dp conversion.
        drawable.setCornerRadius(radiusPx);
        view.setBackground(drawable);
    }

    /** A round outline of the given width (dp) and colour behind the image, which stays as it is. */
    public static void applyTint(ImageView view, int strokeDp, int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // dp is converted with display density and rounded; for example, 2 dp at density 3 gives a
        // 6 px stroke.
        ring.setStroke(Math.round(strokeDp * view.getResources().getDisplayMetrics().density), color);
        view.setBackground(ring);
    }
}
