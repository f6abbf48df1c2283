/*
 * Plays coupon and coin reward animations as full-size overlays on an activity's content
 * FrameLayout. doneCallback is called once the overlay is removed, or at once when it cannot be
 * shown. Coupon animations get a fresh view on every call, so several can overlap. The coin
 * animation reuses one lazily made view, and a call while that view still has a parent skips the
 * animation and calls back at once. Each overlay is measured and laid out by hand to the content
 * size right after it is added, then given the target rect before playback.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.DrawableUtil;

public class RewardAnimHelper {
    private static RewardAnimHelper sInstance = new RewardAnimHelper();

    public static RewardAnimHelper getInstance() {
        return sInstance;
    }

    private RewardAnimHelper() {
    }

    private CoinsAnimView coinsView;
    /**
     * One shared coin view, built with the application context; having a parent marks an animation
     * as still running.
     */
    private CoinsAnimView getCoinsView() {
        if (coinsView == null){
            coinsView = new CoinsAnimView(MyApplication.getContext());
        }
        return coinsView;
    }

    public void showCouponAnim(Activity activity, String title, String subtitle, Long duration, @Nullable Rect targetViewPosInScreen, Callback<Void> doneCallback) {
        CouponAnimView couponWidget = new CouponAnimView(MyApplication.getContext());
        // If the content view is not a FrameLayout, no animation plays, but doneCallback is still
        // called so the caller is not left waiting.
        View decorView = activity.findViewById(android.R.id.content);
        if (decorView instanceof FrameLayout) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) decorView).addView(couponWidget, lp);
            // Measures and lays out by hand so the overlay has its full size before playAnimation
            // starts, instead of waiting for the next layout pass.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
            couponWidget.measure(widthMeasureSpec, heightMeasureSpec);
            couponWidget.layout(0, 0, decorView.getMeasuredWidth(), decorView.getMeasuredHeight());

            couponWidget.setToLocOnScreen(targetViewPosInScreen);
            couponWidget.playAnimation(title, subtitle, duration, new Callback<Void>() {
                @Override
                public void call(Void unused) {
                    // The overlay is removed before the caller is told it is done.
                    DrawableUtil.removeFromParent(couponWidget);
                    Callback.call(doneCallback, null);
                }
            });
        } else {
            DebugLogUtil.d("HuaLaLaAnimUI", "showCashCouponAnim 没有找到View");
            Callback.call(doneCallback, null);
        }
    }

    public void showCoinsAnim(Activity activity, String title, int coinCnt, @Nullable Rect targetViewPosInScreen, Callback<Void> doneCallback) {
        final CoinsAnimView coinsWidget = getCoinsView();
        // A still-attached coin view means the previous animation has not finished; that view is
        // not added twice.
        if (coinsWidget.getParent() != null){
            //上一个动画未执行完，直接回调
            DebugLogUtil.d("HuaLaLaAnimUI", "showCoinsAnim 上一个动画未执行完");
            Callback.call(doneCallback, null);
            return;
        }

        final View decorView = activity.findViewById(android.R.id.content);
        if (decorView instanceof FrameLayout) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) decorView).addView(coinsWidget, lp);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
            coinsWidget.measure(widthMeasureSpec, heightMeasureSpec);
            coinsWidget.layout(0, 0, decorView.getMeasuredWidth(), decorView.getMeasuredHeight());

            coinsWidget.setToLocOnScreen(targetViewPosInScreen);
            coinsWidget.playAnimation(title, coinCnt, new Callback<Void>() {
                @Override
                public void call(Void unused) {
                    // Removing the view clears the busy mark, so the next showCoinsAnim can play.
                    DrawableUtil.removeFromParent(coinsWidget);
                    Callback.call(doneCallback, null);
                }
            });
        } else {
            DebugLogUtil.d("HuaLaLaAnimUI", "showCoinsAnim 没有找到View");
            Callback.call(doneCallback, null);
        }
    }
}
