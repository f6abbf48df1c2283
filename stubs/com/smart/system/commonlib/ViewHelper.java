// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewHelper {
    // Layer of each view added here; other children count as layer 0.
    private static final Map<View, Integer> LAYERS = new WeakHashMap<>();

    /**
     * Adds child to parent above every sibling of a lower or equal layer and below those of a
     * higher one, so overlays keep their stacking order whatever order they are added in.
     */
    public static void addView(ViewGroup parent, View child, ViewGroup.LayoutParams params, int layer) {
        DrawableUtil.removeFromParent(child);
        int index = parent.getChildCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Integer siblingLayer = LAYERS.get(parent.getChildAt(i));
            if ((siblingLayer != null ? siblingLayer : 0) > layer) {
                index = i;
                break;
            }
        }
        LAYERS.put(child, layer);
        parent.addView(child, index, params);
    }
}
