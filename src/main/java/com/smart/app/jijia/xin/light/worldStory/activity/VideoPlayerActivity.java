/*
 * Plays the video named by the intent's data URI. onCreate configures the player view and reads
 * the title, caller and finish-on-completion flag, then runs the auth check; PlaybackStartCallback
 * starts playback once auth is accepted, possibly after requestStoragePermission has asked for
 * storage access, in which case onRequestPermissionsResult runs the parked task. The play position
 * survives recreation through the saved instance state, a play event is reported on each start,
 * and the player is released in onDestroy.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.UserAuthManager;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;
import com.smart.system.videoplayer.AbsSmartVideoEventListener;
import com.smart.system.videoplayer.OnSmartVideoEventListener;
import com.smart.system.videoplayer.SmartAbsVideoView;
import com.smart.system.videoplayer.SmartDataSource;
import com.smart.system.videoplayer.SmartVideoView;

import java.util.ArrayList;

public class VideoPlayerActivity extends BaseActivity {
    private static String logTag = "VideoPlayerActivity";
    private SmartVideoView playerView;
    /**
     * Set by PlaybackStartCallback when a permission request is made; it is run once and cleared
     * when the result for request code 1001 arrives.
     */
    Runnable pendingPermissionAction;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLogUtil.d(logTag, "onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, Color.BLACK, Color.BLACK, false);
        setContentView(R.layout.activity_video_player);

        playerView = findViewById(R.id.player);
        playerView.setOnSmartVideoEventListener(videoEventListener);
        // The player's own progress saving is off; the resume point comes from play_position in
        // the saved state instead.
        playerView.setSaveProgress(false);
        playerView.setSupportFullscreen(false);
        playerView.setShowBack(true);

        long playPosition = 0;
        // A fresh launch starts at 0; after recreation, playback resumes from the position stored
        // by onSaveInstanceState, so a saved 30000 is passed on as 30000 to setPlayPosition.
        if (savedInstanceState != null) {
            playPosition = savedInstanceState.getLong("play_position", 0);
        }

        Intent intent = getIntent();
        Uri dataUri = getIntent().getData();
        // Defaults to true when the extra is absent, so the screen closes at the end of playback
        // unless the caller passes false.
        finishOnCompletion = intent.getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        String videoLabel = intent.getStringExtra(Intent.EXTRA_TITLE);
        String caller = intent.getStringExtra("caller");

        DebugLogUtil.d(logTag, "onCreate intent:" + intent.toUri(0));
        // Starting playback is left to PlaybackStartCallback. Nothing plays if auth is cancelled,
        // because onError is empty.
        UserAuthManager.checkAuth(this, new PlaybackStartCallback(this, dataUri, videoLabel, playPosition, caller));
    }

    /**
     * Requests storage permissions if they are missing; returns true when a request was made.
     */
    final boolean requestStoragePermission() {
        DebugLogUtil.d(logTag, "checkPermission start VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        ArrayList<String> requestPermissions = new ArrayList<>();

        boolean writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        DebugLogUtil.d(logTag, "checkPermission WRITE_EXTERNAL_STORAGE granted:" + writeGranted);
        // Only WRITE_EXTERNAL_STORAGE is checked, but when it is missing both read and write are
        // requested together.
        if (!writeGranted) {
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!requestPermissions.isEmpty()) {
            long requestTime = System.currentTimeMillis();
            String[] permissions = new String[requestPermissions.size()];
            requestPermissions.toArray(permissions);
            DebugLogUtil.d(logTag, "checkPermission requestPermissions permissions:" + permissions);
            // A missing permission activity is swallowed; the request time is still stored and
            // true is still returned.
            try {
                // Request code 1001 must match the check in onRequestPermissionsResult, or the
                // deferred playback never runs.
                ActivityCompat.requestPermissions(this, permissions, 1001);
            } catch (ActivityNotFoundException e) {
            }
            LocalStore.putLong("last_req_permissions_time", requestTime);
            DebugLogUtil.d(logTag, "checkPermission end");
            return true;
        }

        return false;
    }

    /**
     * The source, title and position are bound through setUp before startVideo begins playback.
     */
    final void playVideo(String datasource, String videoLabel, long playPosition) {
        SmartDataSource dataSource = new SmartDataSource(datasource, videoLabel);
        dataSource.setPlayPosition(playPosition);

        playerView.setUp(dataSource);
        playerView.startVideo();
    }

    final void reportPlayEvent(String caller) {
        Configuration configuration = getResources().getConfiguration();
        Context context = MyApplication.getInstance();
        DataMap dataMap = DataMap.create();
        // A null or empty caller is reported as unknown; any orientation other than portrait,
        // including undefined, is reported as landscape.
        dataMap.put("caller", TextUtils.isEmpty(caller) ? "unknown" : caller);
        dataMap.put("orientation", configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        EventTracker.onEvent(context, "play_local_video", dataMap);
    }

    private OnSmartVideoEventListener videoEventListener = new AbsSmartVideoEventListener() {
        @Override
        public boolean backPress(Object id) {
            // Finishing and returning true consumes the player's back press, so the activity
            // closes instead of the player handling back itself.
            finish();
            return true;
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
        public void onVideoPlayerReset(Object id, int position, boolean isPlaying, long getNetSpeedAuto, long time, long totalTime, long currentText) {

        }

        @Override
        public void onVideoPlayerAutoComplete(Object id, boolean isPlaying, long time, long totalTime) {
            // Reads the field set in onCreate; with the default true, the activity closes when the
            // video completes on its own.
            if (finishOnCompletion) {
                finish();
            }
        }

        @Override
        public boolean onClickRelation(Object dataSource) {
            return false;
        }
    };

    /**
     * Initialised to true but overwritten in onCreate from the intent extra before the auth check
     * that leads to playback.
     */
    private boolean finishOnCompletion = true;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogUtil.d(logTag, "onDestroy");
        // Releases the player view after the base teardown so its playback resources go with the
        // activity.
        SmartAbsVideoView.releaseVideo(playerView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLogUtil.d(logTag, "onSaveInstanceState");
        // Stores the current position so onCreate of the recreated activity can pass it on to
        // playback.
        outState.putLong("play_position", playerView.getCurrentPositionWhenPlaying());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DebugLogUtil.d(logTag, "onRequestPermissionsResult requestCode:" + requestCode + ", permissions:" + permissions + ", grantResults:" + grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending task runs whatever grantResults hold, so playback starts whether or not the
        // storage permission was granted; clearing it afterwards prevents a second run on a later
        // result.
        if (requestCode == 1001) {
            if (pendingPermissionAction != null) {
                pendingPermissionAction.run();
                pendingPermissionAction = null;
            }
        }
    }
}
