/*
 * Stand-in (app-store upgrade service, not rebuilt): a check finds no newer version, so no upgrade
 * dialog ever shows.
 */
package com.ssui.appupgrade.impl;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

public class MyUpgrade {
    private static final MyUpgrade INSTANCE = new MyUpgrade();

    public static MyUpgrade getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void setIsIncUpgrade(boolean incremental) {
    }

    public void setChannel(String channel) {
    }

    public void setAbi(String abi) {
    }

    public void checVersion() {
        Log.d("MyUpgrade", "checVersion: no newer version");
    }

    /**
     * Without an upgrade dialog there is no key to take.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void unInit(boolean force) {
    }
}
