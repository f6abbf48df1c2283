/*
 * Inflates wsl_box_view into itself and keeps its status text and reward flag views. Callers write
 * statusText directly and switch the flag through setRewardAdFlagVisibility.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;

/**
 * The treasure box on the task page: the box, a status line ("开宝箱" or the countdown) and the
 * flag telling that a reward video comes before the coins.
 */
public class BoxView extends FrameLayout {
    public final TextView statusText;
    private final View rewardAdFlagView;

    public BoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wsl_box_view, this);
        statusText = findViewById(R.id.box_status);
        rewardAdFlagView = findViewById(R.id.box_reward_ad_flag);
    }

    public void setRewardAdFlagVisibility(boolean isRewardAd) {
        // GONE rather than INVISIBLE, so the hidden flag gives up its space in the layout.
        rewardAdFlagView.setVisibility(isRewardAd ? VISIBLE : GONE);
    }
}
