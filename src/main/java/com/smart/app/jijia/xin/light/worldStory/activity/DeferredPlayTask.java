/*
 * Runs the deferred half of playback start: plays the callback's video from its stored position,
 * then reports the play event with its caller.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

class DeferredPlayTask implements Runnable {
    final PlaybackStartCallback callback;

    DeferredPlayTask(PlaybackStartCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.playVideo(callback.uri.toString(), callback.title, callback.position);
        callback.activity.reportPlayEvent(callback.caller);
    }
}
