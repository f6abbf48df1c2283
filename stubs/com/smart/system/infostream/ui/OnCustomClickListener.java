/*
 * Replacement (maker SDK, not served): a click listener that lets through one click of a quick
 * series, so a double tap does not act twice.
 */
package com.smart.system.infostream.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class OnCustomClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= 500) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
