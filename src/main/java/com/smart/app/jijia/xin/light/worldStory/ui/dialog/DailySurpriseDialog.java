/*
 * Shows the daily-surprise reward as a DailySurpriseView laid over the activity's content
 * FrameLayout, not as a window dialog. The view is sized to the content area, positioned from the
 * optional Rect and given the coin count. An optional feed ad then fills its ad container, with
 * the close button held back behind a countdown. Get and close both start the view's animation,
 * which releases the ad helper in its Runnable, and then call the callback. If the content view is
 * not a FrameLayout, nothing is shown and only a debug line is logged.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialog;

import android.app.Activity;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smart.app.jijia.xin.light.worldStory.AdConfig;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.DailySurpriseView;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;

/**
 * 每日惊喜弹框
 */
public class DailySurpriseDialog {

    public static void showDailySurprise(Activity activity, int coins, String adCode, @Nullable Rect rect, Callback callback) {
        DailySurpriseView surpriseView = new DailySurpriseView(activity);
        View content = activity.findViewById(android.R.id.content);
        // A null result from findViewById also fails instanceof and falls through to the log
        // branch.
        if (content instanceof FrameLayout) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) content).addView(surpriseView, params);
            // Measuring and laying out by hand gives the new view its size right away, before the
            // next layout pass, using content's last measured width and height. The calls after
            // this one therefore see a view that is already laid out.
            surpriseView.measure(View.MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED));
            surpriseView.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            surpriseView.setToLocOnScreen(rect);
            surpriseView.setCoins(coins);

            DialogAdHelper adHelper = new DialogAdHelper(surpriseView.getAdViewContainer());
            DebugLogUtil.logFormat("Dial[每日惊喜] %s", adCode);
            if (AdConfig.enabled && !TextUtils.isEmpty(adCode)) {
                // The scene is fixed to "daily_coin" here instead of coming from the caller.
                adHelper.loadFeedAd(activity, "daily_coin", adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));

                // Close is hidden explicitly while the countdown runs and made visible again when
                // the countdown value reaches 0.
                surpriseView.getBtnClose().setVisibility(View.GONE);
                DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                    @Override
                    public void call(Integer data) {
                        surpriseView.getTvCountDown().setText(data + "s");
                        if (data == 0) {
                            surpriseView.getTvCountDown().setVisibility(View.GONE);
                            surpriseView.getBtnClose().setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                surpriseView.getTvCountDown().setVisibility(View.GONE);
                surpriseView.getBtnClose().setVisibility(View.VISIBLE);
            }

            surpriseView.getBtnGet().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    surpriseView.playAnimation(new Runnable() {
                        @Override
                        public void run() {
                            adHelper.release();
                        }
                    });

                    // The callback runs right after playAnimation is started, not from its
                    // Runnable, so the caller hears of the click before the ad helper is released.
                    // The callback may be null.
                    if (callback != null) {
                        callback.get();
                    }
                }
            });
            surpriseView.getBtnClose().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    surpriseView.playAnimation(new Runnable() {
                        @Override
                        public void run() {
                            adHelper.release();
                        }
                    });

                    if (callback != null) {
                        callback.close();
                    }
                }
            });

            DebugLogUtil.logFormat("[每日惊喜]弹框[%s]", adCode);
        } else {
            DebugLogUtil.d("DailySurpriseDialog", "showDailySurprise 没有找到View");
        }
    }

    public interface Callback {
        void get();

        void close();
    }
}
