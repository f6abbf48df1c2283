// Stand-in for the maker's debug console, written for this project: DebugConsole under its other name.
package com.smart.system.commonlib.module.console;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConsoleHelper {

    public static boolean isAttached(Activity activity) {
        return DebugConsole.isShowing(activity);
    }

    public static void attach(Activity activity, ViewGroup parent, FrameLayout.LayoutParams params) {
        DebugConsole.show(activity, parent, params);
    }

    public static void detach(Activity activity) {
        DebugConsole.remove(activity);
    }
}
