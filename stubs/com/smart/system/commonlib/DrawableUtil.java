// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class DrawableUtil {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A rounded rectangle filled with the colours as a left-to-right gradient (one colour is a
     * plain fill). Radius is in px; a radius past half the size gives a pill. A stroke width of
     * 0 or less draws no stroke.
     */
    public static Drawable getGradientDrawable(Context context, int radius, int[] colors, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colors);
        }
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static void setGradientDrawable(View view, int radius, int color, int strokeWidth, int strokeColor) {
        view.setBackground(getGradientDrawable(view.getContext(), radius, new int[]{color}, strokeWidth, strokeColor));
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
