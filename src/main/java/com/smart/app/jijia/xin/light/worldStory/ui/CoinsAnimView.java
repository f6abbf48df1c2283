/*
 * Plays a reward animation. After setting the title and amount text, an icon pops in with an
 * overshoot and fades out, while ten coin views fly one after another from the position of
 * coinsSpace to the centre of a target rectangle given in screen coordinates through
 * setToLocOnScreen. onLayout records the screen positions of coinsSpace and of this view, and
 * playAnimation turns them into translations inside this view, so a layout must have happened
 * first. Every step goes into one AnimatorSet, whose end hides this view and runs the optional
 * callback. A "coins" event is reported when the fifth coin starts moving or, without a target,
 * when the fade-out starts.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.system.commonlib.Callback;

import java.util.ArrayList;

public class CoinsAnimView extends FrameLayout {
    static String TAG = "CoinsAnimView";

    /**
     * All delays count from the end of the fade-in, because every later animator plays after it.
     * Coin i starts 500 + i × 100 ms later, so the ten coins start between 500 and 1400 ms. Each
     * moves for 500 ms, so the last one lands at 1900 ms.
     */
    static long START_DELAY = 500L;
    static long FADE_DURATION = 500L;
    static long SCALE_DURATION = 300L;
    static long STAGGER_DELAY = 100L;
    static long MOVE_DURATION = 500L;

    private final TextView amountView;
    private final TextView titleView;

    private View iconView;
    private ArrayList<View> coinViews = new ArrayList<>();

    private Space coinsSpace;

    @Nullable
    private Rect targetRect;
    private final int[] coinsLoc = new int[2];
    private int coinSize;


    private final int[] thisLoc = new int[2];

    public CoinsAnimView(@NonNull Context context) {
        this(context, null);
    }

    public CoinsAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, 2131427975, this);
        amountView = findViewById(R.id.tvAmount);
        titleView = findViewById(R.id.tvTitle);
        iconView = findViewById(R.id.bgCoins);
        coinsSpace = findViewById(R.id.coinsSpace);
        coinSize = DensityUtils.dipToPx(context, 50);

        View btnAd = findViewById(R.id.tvRedeemAd);
        ActivityUtils.setRoundedBackground(btnAd, 0xCC000000, DensityUtils.dipToPx(context, 4));

        // The ten coins are made once and reused on every play. The fade-out delay and the
        // fifth-coin event below depend on this count.
        for (int i = 0; i < 10; i++) {
            View coin = new View(context);
            coin.setVisibility(GONE);
            coin.setBackgroundResource(2131231887);
            LayoutParams lp = new LayoutParams(coinSize, coinSize);
            addView(coin, lp);
            coinViews.add(coin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions are refreshed only when this view's bounds change, and playAnimation reads
        // whatever was stored last.
        if (changed) {
            coinsSpace.getLocationOnScreen(coinsLoc);
            this.getLocationOnScreen(thisLoc);
            DebugLogUtil.d(TAG, "onLayout thisLoc:" + thisLoc[0] + ", " + thisLoc[1] + " mCoinsLoc:" + coinsLoc[0] + ", " + coinsLoc[1]);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLogUtil.d(TAG, "onMeasure widthMeasureSpec:" + widthMeasureSpec + ", heightMeasureSpec:" + heightMeasureSpec);
    }

    private Animator[] createMoveAnimators(int[] startLoc, int[] endLoc, long duration) {
        Animator[] animators = new Animator[coinViews.size()];

        for (int i = 0; i < animators.length; i++) {
            View view = coinViews.get(i);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.5f);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f);
            PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", startLoc[0], endLoc[0]);
            PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", startLoc[1], endLoc[1]);
            // Each coin shrinks to 0.8 and fades to half alpha while it flies. It becomes visible
            // when its animator starts and INVISIBLE when it ends, so it disappears on arrival.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alphaHolder, scaleXHolder, scaleYHolder, yHolder, xHolder).setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(INVISIBLE);
                }
            });
            animators[i] = animator;
        }
        return animators;
    }

    private ObjectAnimator createFadeInAnimator(long duration) {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.f);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView, alphaHolder, scaleXHolder, scaleYHolder)
                .setDuration(duration);
        // The overshoot tension of 2 makes the icon grow slightly past full size before settling
        // at 1.
        fadeInAnimator.setInterpolator(new OvershootInterpolator(2));
        return fadeInAnimator;
    }

    private ObjectAnimator createFadeOutAnimator(long duration) {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        return ObjectAnimator.ofPropertyValuesHolder(iconView, alphaHolder)
                .setDuration(duration);
    }

    public void playAnimation(String title, int amount, @Nullable Callback<Void> callback) {
        DebugLogUtil.d(TAG, "playAnimation");
        setVisibility(VISIBLE);

        titleView.setText(title);
        amountView.setText("+" + amount);

        // The icon may still be GONE from a previous run, because the last coin's start hides it.
        iconView.setVisibility(VISIBLE);

        //动画1：渐显+缩放
        ObjectAnimator fadeInAnimator = createFadeInAnimator(SCALE_DURATION);

        //动画2：渐隐
        ObjectAnimator fadeOutAnimator = createFadeOutAnimator(FADE_DURATION);

        //动画3：渐隐后，等待顺序位移
        Animator[] moveAnimators = null;
        // With ten coins this is 500 + 9 × 100 − 500 = 900 ms after the fade-in, so the 500 ms
        // fade-out ends at 1400 ms, just as the last coin starts.
        long fadeOutDelay = START_DELAY + (coinViews.size() - 1) * STAGGER_DELAY - FADE_DURATION;
        // Coins sit at this view's top-left corner, so a translation is a position inside the
        // view. With this view at (0, 200) on screen and coinsSpace at (100, 500), the coins start
        // at (100, 300).
        int[] coinStartLoc = new int[]{coinsLoc[0] - thisLoc[0], coinsLoc[1] - thisLoc[1]};
        // Without a target no coin moves; only the icon pops in and fades out.
        if (targetRect != null) {
            // Half the coin size is taken off so that the coin's centre, not its corner, lands on
            // the target's centre. A target centred at x = 300, with this view at x = 0 and 150 px
            // coins, gives 225.
            int[] coinsEndLoc = new int[]{targetRect.centerX() - thisLoc[0] - coinSize / 2, targetRect.centerY() - thisLoc[1] - coinSize / 2};
            moveAnimators = createMoveAnimators(coinStartLoc, coinsEndLoc, MOVE_DURATION);
        }

        //第一步：放大动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeInAnimator);
        //第二步：消失动画
        fadeOutAnimator.setStartDelay(fadeOutDelay);
        animatorSet.play(fadeOutAnimator).after(fadeInAnimator);
        //第三步：移动动画
        if (moveAnimators != null) {
            for (int i = 0; i < moveAnimators.length; i++) {
                Animator animator = moveAnimators[i];
                animator.setStartDelay(START_DELAY + i * STAGGER_DELAY);
                animatorSet.play(animator).after(fadeInAnimator);
            }
            // By the time the last coin starts, the fade-out has ended, so hiding the icon here
            // changes nothing visible.
            moveAnimators[moveAnimators.length - 1].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    iconView.setVisibility(GONE);
                }
            });
            moveAnimators[4].addListener(new AnimatorListenerAdapter() {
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


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The whole view is hidden again, and the callback runs only after the last
                // animation in the set has finished.
                setVisibility(GONE);
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        //启动动画序列
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLogUtil.d(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLogUtil.d(TAG, "onDetachedFromWindow");
    }

    /**
     * The rectangle is read on the next playAnimation, not now; a null target leaves the coins
     * out.
     */
    public void setToLocOnScreen(Rect rect) {
        targetRect = rect;
    }
}
