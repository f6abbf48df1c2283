/*
 * Replacement (maker SDK, not served): the base of the SDK's video players.
 */
package com.smart.system.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SmartAbsVideoView extends FrameLayout {
    public SmartAbsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void release();

    public static void releaseVideo(SmartAbsVideoView videoView) {
        if (videoView != null) {
            videoView.release();
        }
    }
}
