/*
 * Floating coupon badge built on DraggableFrameLayout. It shows an icon and text normally and
 * swaps both for a Lottie animation while loading; startLoading and stopLoading switch between the
 * two states.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.widget.DraggableFrameLayout;

public class FloatCouponView extends DraggableFrameLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final LottieAnimationView animationView;
    /**
     * Guards both switches, so repeated startLoading or stopLoading calls do nothing.
     */
    private boolean loading = false;

    public FloatCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        FrameLayout.inflate(context, R.layout.layout_float_coupon, this);
        iconView = findViewById(R.id.iconView);
        textView = findViewById(R.id.textView);
        animationView = findViewById(R.id.animationView);
    }

    public void stopLoading() {
        if (loading) {
            loading = false;
            iconView.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            animationView.setVisibility(GONE);

            // The animation is cancelled after being hidden, so it stops playing while gone.
            animationView.cancelAnimation();
        }
    }

    public void startLoading() {
        if(!loading) {
            loading = true;
            iconView.setVisibility(GONE);
            textView.setVisibility(GONE);
            animationView.setVisibility(VISIBLE);

            animationView.playAnimation();
        }
    }

    /**
     * Updates the text view even while it is hidden during loading, so the new text shows once
     * stopLoading makes it visible again.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
