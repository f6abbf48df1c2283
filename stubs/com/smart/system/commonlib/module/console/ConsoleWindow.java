// Stand-in for the maker's debug console, written for this project: DebugConsole under its other name.
package com.smart.system.commonlib.module.console;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConsoleWindow {

    public static boolean isShown(Activity activity) {
        return DebugConsole.isShowing(activity);
    }

    public static void show(Activity activity, ViewGroup parent, FrameLayout.LayoutParams params) {
        DebugConsole.show(activity, parent, params);
    }
}
