/*
 * Replacement (maker SDK, not served): a video player on Android's VideoView, with a back button
 * and the title over the video. Tapping the video pauses or resumes it. It keeps no progress of
 * its own and has no fullscreen mode, so those two settings are accepted and not used.
 */
package com.smart.system.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class SmartVideoView extends SmartAbsVideoView {
    private final VideoView videoView;
    private final TextView backView;
    private final TextView titleView;
    private OnSmartVideoEventListener listener = new AbsSmartVideoEventListener() {
    };
    private SmartDataSource dataSource;

    public SmartVideoView(Context context) {
        this(context, null);
    }

    public SmartVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        backView = new TextView(context);
        backView.setText("‹ 返回");
        backView.setTextColor(Color.WHITE);
        backView.setPadding(24, 24, 24, 24);
        addView(backView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        addView(titleView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        videoView.setOnPreparedListener(mp -> listener.onVideoPlayerRealStart(dataSource));
        videoView.setOnCompletionListener(mp -> listener.onVideoPlayerAutoComplete(dataSource, false,
                videoView.getCurrentPosition(), videoView.getDuration()));
        setOnClickListener(v -> togglePlay());
        backView.setOnClickListener(v -> {
            if (!listener.backPress(dataSource) && getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setOnSmartVideoEventListener(OnSmartVideoEventListener listener) {
        this.listener = listener;
    }

    public void setSaveProgress(boolean saveProgress) {
    }

    public void setSupportFullscreen(boolean supportFullscreen) {
    }

    public void setShowBack(boolean showBack) {
        backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    public void setUp(SmartDataSource dataSource) {
        this.dataSource = dataSource;
        titleView.setText(dataSource.title);
        videoView.setVideoURI(Uri.parse(dataSource.url));
    }

    public void startVideo() {
        if (dataSource.playPosition > 0) {
            videoView.seekTo((int) dataSource.playPosition);
        }
        videoView.start();
    }

    public long getCurrentPositionWhenPlaying() {
        return videoView.getCurrentPosition();
    }

    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            listener.onVideoPlayerPaused(dataSource);
        } else if (!listener.onClickStart(dataSource, true)) {
            videoView.start();
        }
    }

    @Override
    protected void release() {
        videoView.stopPlayback();
    }
}
