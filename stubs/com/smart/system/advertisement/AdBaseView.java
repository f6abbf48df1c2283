/*
 * Stand-in (ad SDK, not rebuilt): an ad's view, which stays empty since no ad content is loaded.
 */
package com.smart.system.advertisement;

import android.content.Context;
import android.widget.FrameLayout;

public class AdBaseView extends FrameLayout {
    public AdBaseView(Context context) {
        super(context);
    }

    /**
     * An ad reports its exposure once on screen; an empty view has none to report.
     */
    public void setShowedOnScreen(boolean showed) {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
