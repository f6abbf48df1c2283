/*
 * Inflates watch_task_view into itself and exposes its views for callers to fill. Only the coupon
 * line is private, and it changes through setCashCouponCount.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;

/**
 * Card of a counting task (read or watch N items, or N minutes): title, today's progress line,
 * a progress bar out of 600, the coins and cash coupons it pays, and the action button.
 */
public class WatchTaskView extends LinearLayout {
    public final TextView titleView;
    public final TextView subtitleView;
    public final ProgressBar progressBar;
    public final TextView coinsView;
    private final TextView couponView;
    public final TextView actionButton;

    public WatchTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.watch_task_view, this);
        titleView = findViewById(R.id.watch_task_title);
        subtitleView = findViewById(R.id.watch_task_subtitle);
        progressBar = findViewById(R.id.watch_task_progress);
        coinsView = findViewById(R.id.watch_task_coins);
        couponView = findViewById(R.id.watch_task_coupon);
        actionButton = findViewById(R.id.watch_task_btn);
    }

    /**
     * A task that pays no coupon hides the coupon line.
     */
    public void setCashCouponCount(int count) {
        // The text is set even for zero, but the line is then hidden with GONE so it takes no
        // space. For example, 2 shows "+2提现券".
        couponView.setText("+" + count + "提现券");
        couponView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
