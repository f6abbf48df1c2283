/*
 * Replacement (maker SDK, not served): the events the news feed reports to its host.
 */
package com.smart.system.infostream;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;

public interface SmartInfoEventCallback {
    /**
     * Extras that the feed adds to the intent of a news item's detail page.
     */
    @Nullable
    Bundle getExtra();

    /**
     * A video item's play status: "act" ("vstart" or "vcomplete"), "contentId", and "vduration" and
     * "vprogress" in whole seconds (Integer).
     */
    void onLpContentStatus(Map<String, Object> data);

    /**
     * A video item was watched: its id, its length and the time played, both in milliseconds.
     */
    void onVideoPlayComplete(String contentId, long durationMs, long playMs);
}
