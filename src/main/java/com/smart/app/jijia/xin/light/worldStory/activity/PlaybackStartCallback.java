/*
 * Receives the auth outcome for VideoPlayerActivity. On acceptance it either starts playback at
 * once or, when a storage permission request went out, parks a DeferredPlayTask in the activity to
 * run when the permission result arrives. The error and pure-mode outcomes start nothing.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.net.Uri;

import com.smart.app.jijia.xin.light.worldStory.UserAuthManager;

class PlaybackStartCallback implements UserAuthManager.OnAuthListener {
    final VideoPlayerActivity activity;
    final Uri uri;
    final String title;
    final long position;
    /**
     * Caller tag forwarded to the play event; a null or empty value is reported as unknown.
     */
    final String caller;

    PlaybackStartCallback(VideoPlayerActivity activity, Uri uri, String title, long position, String caller) {
        this.activity = activity;
        this.uri = uri;
        this.title = title;
        this.position = position;
        this.caller = caller;
    }

    @Override
    public void onAccepted(boolean fromDialog) {
        // Playback waits for the permission result when a request was made
        if (activity.requestStoragePermission()) {
            activity.pendingPermissionAction = new DeferredPlayTask(this);
        } else {
            activity.playVideo(uri.toString(), title, position);
            activity.reportPlayEvent(caller);
        }
    }

    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onPureMode(boolean fromDialog) {
    }
}
