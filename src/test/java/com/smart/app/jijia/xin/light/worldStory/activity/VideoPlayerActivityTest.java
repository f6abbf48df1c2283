/*
 * Tests VideoPlayerActivity, opened by a file video URI through an ACTION_VIEW intent that the
 * app's own manifest resolves. Consent is stored beforehand. After launch the test looks up the
 * player's VideoView and checks that nothing is loaded until the permission request is answered.
 * Then it grants the requested permissions, delivers the result, and expects the URI to be set and
 * the video started.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local video player: a video URI plays after consent, once the storage permission
 * that it asks for is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final AppHost host = new AppHost();

    /**
     * Depth-first search for the first VideoView in the tree, or null when the tree has none.
     */
    private static VideoView videoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = videoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoPlaysAfterConsentAndPermission() throws Exception {
        AppHost.server();
        // Marks consent as given, so the player does not stop at the consent step.
        LocalStore.putBoolean("user_auth", true);
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file:///sdcard/Movies/clip.mp4"), "video/*")
                .putExtra(Intent.EXTRA_TITLE, "clip");
        // Limiting the intent to the app's package keeps resolution to its own activities.
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent resolved = new Intent(view).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).getComponentInfo().getComponentName());
        VideoPlayerActivity player = (VideoPlayerActivity) host.start(resolved);
        host.run(500);

        VideoView video = videoView(player.getWindow().getDecorView());
        // Waiting for the storage permission: nothing plays yet.
        assertNull(shadowOf(video).getVideoURIString());
        // Grants exactly the permissions the player asked for, so the test never has to name them.
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        shadowOf(player.getApplication()).grantPermissions(asked);
        // The result is delivered with request code 1001 and two granted entries. It reaches the
        // player's handling only if that code and shape match its request.
        player.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.run(500);

        assertEquals("file:///sdcard/Movies/clip.mp4", shadowOf(video).getVideoURIString());
        // START is the shadow's state after start() has been called on the VideoView.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
