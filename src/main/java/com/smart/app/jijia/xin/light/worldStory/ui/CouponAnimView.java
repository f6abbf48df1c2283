/*
 * Shows a reward overlay with a title and subtitle on a mask, then optionally flies ten coin views
 * from a placeholder toward a target rectangle on screen. onLayout records the screen positions of
 * this view and of the coin placeholder, and setToLocOnScreen stores the target; playAnimation
 * turns both into offsets inside this view and builds one AnimatorSet. In that set the mask pops
 * in, then fades out while the coins launch one after another, then the whole view is hidden and
 * the caller's callback runs. The view must be laid out before playAnimation, or the stored
 * positions are still zero.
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
import android.view.LayoutInflater;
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
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.system.commonlib.Callback;

import java.util.ArrayList;

public class CouponAnimView extends FrameLayout {
    /**
     * Timings in milliseconds, static and non-final, so every instance shares them: the mask pops
     * in over fadeInDuration and fades over fadeOutDuration, and each coin flies for flyDuration,
     * with launches staggerDelay apart.
     */
    static long fadeInDuration = 300;
    static long fadeOutDuration = 500;
    static long staggerDelay = 100;
    static long flyDuration = 500;
    /**
     * Copied from flyDuration when the class loads; playAnimation uses it as the pause after the
     * pop-in when the caller passes a null duration.
     */
    static long defaultDuration = flyDuration;
    static String tag = "CouponAnimView";
    /**
     * Filled once in the constructor with ten views; list order is launch order, and playAnimation
     * hooks extra listeners onto indices 4 and size - 1.
     */
    private ArrayList<View> coinViews = new ArrayList<>();
    private final TextView titleView;
    private Space coinsSpace;
    /**
     * Screen coordinates written by onLayout; coinsLoc minus thisLoc gives the coins' start point
     * inside this view.
     */
    private final int[] coinsLoc = new int[2];
    private final int[] thisLoc = new int[2];
    @Nullable
    private Rect targetRect;
    private View maskView;
    private final TextView subtitleView;
    /**
     * 50dp in px, used only to offset the landing point so a square of this size centres on the
     * target.
     */
    private int coinSize;

    public CouponAnimView(@NonNull Context context) {
        this(context, null);
    }

    public CouponAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_coupon_anim, this);
        titleView = findViewById(R.id.tv_coins);
        subtitleView = findViewById(R.id.tv_success_subtitle);
        maskView = findViewById(R.id.ly_success_mask_bkg);
        coinsSpace = findViewById(R.id.space_coins);
        coinSize = DensityUtils.dipToPx(context, 50);
        // The mask gets a rounded black background with 0xcc alpha and a 4dp corner radius.
        ActivityUtils.setRoundedBackground(maskView, 0xcc000000, DensityUtils.dipToPx(context, 4));
        int coinWidth = getResources().getDimensionPixelSize(R.dimen.coin_img_width);
        int coinHeight = getResources().getDimensionPixelSize(R.dimen.coin_img_height);

        // Coins are added after the inflated children, so they draw on top of them. Each sits at
        // the frame's top-left with no translation, which is why the translation values in
        // createFlyAnimators act as offsets from that corner.
        for (int i = 0; i < 10; i++) {
            View coinView = new View(context);
            coinView.setVisibility(INVISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coinWidth, coinHeight);
            coinView.setBackgroundResource(R.drawable.img_coin);
            this.addView(coinView, params);
            coinViews.add(coinView);
        }
    }

    /**
     * Builds one animator per coin, all on the same path from startLoc to endLoc (offsets inside
     * this view). The stagger is left to the caller, which sets each start delay.
     */
    private Animator[] createFlyAnimators(int[] startLoc, int[] endLoc, long duration) {
        final int size = coinViews.size();
        Animator[] animators = new Animator[size];
        for (int i = 0; i < size; i++) {
            final View coinView = coinViews.get(i);
            // While moving, a coin fades from full to half alpha and shrinks to 80%.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
            PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", startLoc[0], endLoc[0]);
            PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", startLoc[1], endLoc[1]);
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(coinView, alpha, scaleX, scaleY, translateY, translateX).setDuration(duration);
            // The coin is shown only while its own flight runs and is hidden again at the end, so
            // idle coins never show at the top-left corner.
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
            animators[i] = animator;
        }

        return animators;
    }

    /**
     * Pop-in for the mask, from transparent at half size to opaque at full size.
     */
    private ObjectAnimator createShowAnimator(long duration) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(maskView, alpha, scaleX, scaleY).setDuration(duration);
        // Overshoot tension 2.0 pushes the scale briefly past 1.0 before it settles.
        animator.setInterpolator(new OvershootInterpolator(2.0f));

        return animator;
    }

    /**
     * Fades only alpha. Mask visibility is switched to GONE separately, when the last coin
     * launches.
     */
    private ObjectAnimator createHideAnimator(long duration) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(maskView, alpha).setDuration(duration);

        return animator;
    }

    /**
     * Timeline with defaults (null duration, 10 coins): pop-in runs 0–300 ms. The hide waits 900
     * ms after it, so it fades from 1200 to 1700. Coin i launches at 300 + 500 + 100·i, so coin 9
     * starts at 1700 and lands at 2200, when the set ends.
     */
    public void playAnimation(String title, String subtitle, @Nullable Long duration, @Nullable Callback<Void> callback) {
        DebugLogUtil.d(tag, "playAnimation");
        setVisibility(VISIBLE);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        maskView.setVisibility(VISIBLE);

        int size = coinViews.size();
        long delay = duration != null ? duration : defaultDuration;
        // Chosen so the fade ends exactly when the last coin launches: 500 + 100·9 − 500 = 900 ms
        // after the pop-in, plus 500 ms of fade, equals coin 9's 1400 ms delay.
        long hideStartDelay = delay + staggerDelay * (size - 1) - fadeOutDuration;
        // Start point inside this view. Until onLayout has run with changed == true, both arrays
        // are zeros.
        int[] fromLoc = new int[]{coinsLoc[0] - thisLoc[0], coinsLoc[1] - thisLoc[1]};

        Animator[] flyAnimArr = null;
        if (targetRect != null) {
            // Converts the target's screen centre into this view's coordinates, less half of
            // coinSize. Example: a target centre of (300, 1200) with this view at (0, 100) and
            // coinSize 150 gives (225, 1025).
            int[] toLoc = new int[]{targetRect.centerX() - thisLoc[0] - coinSize / 2, targetRect.centerY() - thisLoc[1] - coinSize / 2};
            flyAnimArr = createFlyAnimators(fromLoc, toLoc, flyDuration);
        }

        ObjectAnimator showAnimator = createShowAnimator(fadeInDuration);
        Animator hideAnimator = createHideAnimator(fadeOutDuration);
        AnimatorSet set = new AnimatorSet();
        set.play(showAnimator);
        hideAnimator.setStartDelay(hideStartDelay);
        // With after(), the hide's start delay counts from the end of the pop-in, not from the
        // start of the set.
        set.play(hideAnimator).after(showAnimator);

        if (flyAnimArr != null) {
            for (int i = 0; i < flyAnimArr.length; i++) {
                Animator animator = flyAnimArr[i];
                // Each coin's delay also counts from the end of the pop-in: 500, 600, … 1400 ms
                // with the defaults.
                animator.setStartDelay(delay + i * staggerDelay);
                set.play(animator).after(showAnimator);
            }

            // When the last coin launches, the mask's fade has just finished, so the mask leaves
            // the layout.
            Animator animator = flyAnimArr[size - 1];
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    maskView.setVisibility(GONE);
                }
            });

            // The "coins" event fires as the fifth coin launches, 1200 ms in with the defaults,
            // which is the same moment the fade begins.
            animator = flyAnimArr[4];
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    EventReporter.reportEvent("coins");
                }
            });
        } else {
            // With no target there are no coins, so the event is tied to the start of the fade
            // instead.
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    EventReporter.reportEvent("coins");
                }
            });
        }
        // The set ends when its last child ends: the last coin's landing, or the mask fade when
        // there is no flight. Hiding this view happens before the callback runs.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);

                if (callback != null) {
                    callback.run();
                }
            }
        });

        set.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLogUtil.d(tag, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLogUtil.d(tag, "onDetachedFromWindow");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions are only re-read when the bounds change. A move on screen without a bounds
        // change keeps the old coordinates.
        if (changed) {
            coinsSpace.getLocationOnScreen(coinsLoc);
            this.getLocationOnScreen(thisLoc);
            DebugLogUtil.d(tag, "onLayout thisLoc:" + thisLoc[0] + ", " + thisLoc[1] + " mCoinsLoc:" + coinsLoc[0] + ", " + coinsLoc[1]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLogUtil.d(tag, "onMeasure widthMeasureSpec:" + widthMeasureSpec + ", heightMeasureSpec:" + heightMeasureSpec);
    }

    /**
     * Stores the caller's Rect reference itself; it is read only when playAnimation runs. Passing
     * null turns the flight off.
     */
    public void setToLocOnScreen(Rect r) {
        targetRect = r;
    }
}
