/*
 * Shows a daily reward panel (coin count, get and close buttons, countdown text and an ad
 * container) over a touch-blocking overlay, and plays a coin-flight exit animation. The
 * constructor inflates the layout and adds ten hidden coin views; onLayout records the screen
 * positions of this view and the coin placeholder; setToLocOnScreen supplies the target.
 * playAnimation fades the overlay, optionally flies the coins to the target, and then removes this
 * view from its parent, so an instance plays its exit once. Callers reach the buttons and
 * containers through the getters to attach their own handlers and content.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.util.ArrayList;

public class DailySurpriseView extends FrameLayout {
    /**
     * Times in milliseconds: coin i launches flyDelay + i × staggerDelay after the set starts and
     * flies for flyDuration.
     */
    private static long flyDelay = 500;
    private static long staggerDelay = 100;
    private static long flyDuration = 500;
    private static String tag = "DailySurpriseView";
    /**
     * Ten coin views in launch order; playAnimation also uses indices 4 and size − 1.
     */
    private ArrayList<View> coinViews = new ArrayList<>();
    private TextView btnGet;
    private ImageView btnClose;
    private TextView coinsText;
    private Space coinsSpace;
    /**
     * Screen coordinates written by onLayout. Their difference is the coins' start point inside
     * this view.
     */
    private final int[] coinsLoc = new int[2];
    private final int[] thisLoc = new int[2];
    private View overlayView;
    /**
     * Its alpha follows the overlay fade through an update listener, not through its own animator.
     */
    private View fadeView;
    @Nullable
    private Rect targetRect;
    /**
     * 50dp in px. It is both each coin's size and the offset used to centre the coin on the
     * target.
     */
    private int coinSize;
    private TextView tvCountDown;
    private CardView adViewContainer;

    public DailySurpriseView(@NonNull Context context) {
        this(context, null);
    }

    public DailySurpriseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_daily_surprise_dialog, this);
        overlayView = findViewById(R.id.overlayView);
        coinsText = findViewById(R.id.tv_coins);
        coinsSpace = findViewById(R.id.space_coins);
        btnGet = findViewById(R.id.btn_get);
        btnClose = findViewById(R.id.btn_close);
        tvCountDown = findViewById(R.id.tv_countdown);
        fadeView = findViewById(R.id.fade_view);
        adViewContainer = findViewById(R.id.ad_view_container);
        coinSize = DensityUtils.dipToPx(context, 50);
        // Coins are added after the inflated children, so they draw on top of them, at the
        // top-left with no translation. They start GONE and only appear while their own flight
        // runs.
        for (int i = 0; i < 10; i++) {
            View coinView = new View(context);
            coinView.setVisibility(GONE);
            LayoutParams params = new LayoutParams(coinSize, coinSize);
            coinView.setBackgroundResource(R.drawable.img_coin_small);
            this.addView(coinView, params);
            coinViews.add(coinView);
        }
    }

    /**
     * Builds one animator per coin, all on the same path. Unlike Y, X is not animated by a
     * property holder: an update listener sets it every frame.
     */
    private Animator[] createFlyAnimators(int[] startLoc, int[] endLoc, long duration) {
        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.8f);

        final int size = coinViews.size();
        Animator[] animators = new Animator[size];
        for (int i = 0; i < size; i++) {
            final View coinView = coinViews.get(i);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
            PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", startLoc[1], endLoc[1]);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(coinView, alpha, scaleX, scaleY, translateY).setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    coinView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    coinView.setVisibility(INVISIBLE);
                }
            });
            // horizontal movement follows a decelerating curve, vertical stays linear
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float value = valueAnimator.getAnimatedFraction();
                    // X = start + distance × curve. The curve is DecelerateInterpolator(0.8)
                    // applied to the frame's fraction, so X and Y follow different curves and the
                    // path bends. Example: start 100, end 400, fraction 0.5 gives 100 + 300 × (1 −
                    // 0.5^1.6) ≈ 301.
                    coinView.setTranslationX(startLoc[0] + (endLoc[0] - startLoc[0]) * interpolator.getInterpolation(value));
                }
            });
            animators[i] = animator;
        }

        return animators;
    }

    /**
     * Fades the overlay's alpha only. playAnimation switches it to GONE when the last coin
     * launches.
     */
    private ObjectAnimator createFadeOutAnimator(long duration) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(overlayView, alpha).setDuration(duration);

        return animator;
    }

    /**
     * Timeline: the overlay fades from 300 to 1300 ms, and coin i launches at 500 + 100·i. Coin 9
     * starts at 1400, just after the fade, and lands at 1900. Without a target, everything ends at
     * 1300. All children are played from the set's start, with no ordering between them.
     */
    public void playAnimation(Runnable onEnd) {
        DebugLogUtil.d(tag, "playAnimation");
        overlayView.setVisibility(VISIBLE);

        int size = coinViews.size();
        // Start point inside this view. Until onLayout has seen a change, both arrays are zeros.
        int[] fromLoc = new int[]{coinsLoc[0] - thisLoc[0], coinsLoc[1] - thisLoc[1]};
        Animator[] flyAnimArr = null;
        if (targetRect != null) {
            // Target centre converted from screen coordinates to this view's coordinates, less
            // half a coin, so the coin's centre lands on the target's centre.
            int[] toLoc = new int[]{targetRect.centerX() - thisLoc[0] - coinSize / 2, targetRect.centerY() - thisLoc[1] - coinSize / 2};
            flyAnimArr = createFlyAnimators(fromLoc, toLoc, flyDuration);
        }

        ObjectAnimator fadeOutAnimator = createFadeOutAnimator(1000);
        AnimatorSet set = new AnimatorSet();
        fadeOutAnimator.setStartDelay(300);
        set.play(fadeOutAnimator);

        if (flyAnimArr != null) {
            for (int i = 0; i < flyAnimArr.length; i++) {
                Animator animator = flyAnimArr[i];
                animator.setStartDelay(flyDelay + i * staggerDelay);
                set.play(animator);
            }

            // When the last coin launches at 1400 ms, the overlay has already faded, and it now
            // leaves the layout.
            Animator animator = flyAnimArr[size - 1];
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    overlayView.setVisibility(GONE);
                }
            });

            // The "coins" event fires as the fifth coin launches, 900 ms in. With no target, it
            // fires instead when the fade starts at 300 ms.
            animator = flyAnimArr[4];
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    EventReporter.reportEvent("coins");
                }
            });
        } else {
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    EventReporter.reportEvent("coins");
                }
            });
        }
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                // Keeps fadeView in step with the overlay: its alpha is 1 minus the fade's
                // fraction on every frame.
                fadeView.setAlpha(1f - value);
            }
        });
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the last child ends, the view is hidden and detached before onEnd runs, so
                // onEnd sees it already out of the hierarchy.
                setVisibility(GONE);
                CommonUtils.removeFromParent(DailySurpriseView.this);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });

        set.start();
    }

    public CardView getAdViewContainer() {
        return adViewContainer;
    }

    public ImageView getBtnClose() {
        return btnClose;
    }

    public TextView getBtnGet() {
        return btnGet;
    }

    public TextView getTvCountDown() {
        return tvCountDown;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Positions are re-read only when the bounds change, not when the view moves on screen
            // without a size or position change in its parent.
            coinsSpace.getLocationOnScreen(this.coinsLoc);
            this.getLocationOnScreen(this.thisLoc);
            DebugLogUtil.d(tag, "onLayout thisLoc:" + this.thisLoc[0] + ", " + this.thisLoc[1] + " mCoinsLoc:" + coinsLoc[0] + ", " + coinsLoc[1]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLogUtil.d(tag, "onMeasure widthMeasureSpec:" + widthMeasureSpec + ", heightMeasureSpec:" + heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view, so it never falls through to
        // views behind the panel.
        super.onTouchEvent(event);
        return true;
    }

    public void setCoins(int coins) {
        // Shows the amount with a plus sign, e.g. 30 as "+30".
        coinsText.setText("+" + coins);
    }

    /**
     * Stores the caller's Rect reference, read only when playAnimation runs; null turns the flight
     * off.
     */
    public void setToLocOnScreen(Rect r) {
        targetRect = r;
    }
}
