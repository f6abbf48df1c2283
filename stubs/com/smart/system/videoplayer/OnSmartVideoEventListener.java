/*
 * Replacement (maker SDK, not served): the events of the video player. Each gets the playing data
 * source as its id; a true return from backPress or onClickStart means the host handled it.
 */
package com.smart.system.videoplayer;

public interface OnSmartVideoEventListener {
    boolean backPress(Object id);

    void onVideoPlayerPaused(Object id);

    void onVideoPlayerRealStart(Object id);

    boolean onClickStart(Object id, boolean isStart);

    void onVideoPlayerReset(Object id, int position, boolean isPlaying, long netSpeed, long time, long totalTime,
                            long currentTime);

    void onVideoPlayerAutoComplete(Object id, boolean isPlaying, long time, long totalTime);

    boolean onClickRelation(Object dataSource);
}
