/*
 * Replacement (maker SDK, not served): a news feed view that its host drives through its own
 * lifecycle.
 */
package com.smart.system.infostream;

import android.view.View;

public interface ISmartInfoWidget {
    void create();

    View getView();

    void resume();

    void pause();

    void stop();

    void destroy();

    /**
     * Returns true when the feed used the back press itself.
     */
    boolean onBackPressed(boolean back);
}
