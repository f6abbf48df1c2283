// Stand-in for the maker's debug console, written for this project: a text panel of the lines logged through it.
package com.smart.system.commonlib.module.console;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.system.commonlib.DrawableUtil;

import java.util.Map;
import java.util.WeakHashMap;

public class DebugConsole {
    private static final Map<Activity, TextView> PANELS = new WeakHashMap<>();
    private static final StringBuilder LINES = new StringBuilder();

    public static boolean isShowing(Activity activity) {
        return PANELS.containsKey(activity);
    }

    public static void show(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
        remove(activity);
        TextView panel = new TextView(activity);
        panel.setBackgroundColor(0x99000000);
        panel.setTextColor(Color.WHITE);
        panel.setTextSize(10);
        panel.setText(LINES);
        parent.addView(panel, params);
        PANELS.put(activity, panel);
    }

    public static void remove(Activity activity) {
        DrawableUtil.removeFromParent(PANELS.remove(activity));
    }

    public static void log(String line) {
        Log.d("DebugConsole", line);
        LINES.insert(0, line + "\n");
        // Newest first; the oldest lines fall off.
        LINES.setLength(Math.min(LINES.length(), 4000));
        for (TextView panel : PANELS.values()) {
            panel.setText(LINES);
        }
    }
}
