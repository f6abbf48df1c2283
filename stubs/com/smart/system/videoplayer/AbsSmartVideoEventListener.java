/*
 * Replacement (maker SDK, not served): a player listener that handles nothing until overridden.
 */
package com.smart.system.videoplayer;

public abstract class AbsSmartVideoEventListener implements OnSmartVideoEventListener {
    @Override
    public boolean backPress(Object id) {
        return false;
    }

    @Override
    public void onVideoPlayerPaused(Object id) {
    }

    @Override
    public void onVideoPlayerRealStart(Object id) {
    }

    @Override
    public boolean onClickStart(Object id, boolean isStart) {
        return false;
    }

    @Override
    public void onVideoPlayerReset(Object id, int position, boolean isPlaying, long netSpeed, long time,
                                   long totalTime, long currentTime) {
    }

    @Override
    public void onVideoPlayerAutoComplete(Object id, boolean isPlaying, long time, long totalTime) {
    }

    @Override
    public boolean onClickRelation(Object dataSource) {
        return false;
    }
}
