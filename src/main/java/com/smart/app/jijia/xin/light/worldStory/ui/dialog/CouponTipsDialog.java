/*
 * Shows a non-cancelable tips dialog with a title, one action button and an optional feed ad. When
 * ads are enabled and an ad code is given, the ad loads into the card and a countdown label takes
 * the place of the close button until it reaches 0. Otherwise the close button shows at once.
 * Either button dismisses the dialog, releases the ad helper and then reports close or get to the
 * optional callback.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialog;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.AdConfig;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;

/**
 * 领取提现卷提示框
 */
public class CouponTipsDialog {

    public static void showCouponTips(@NonNull Activity activity, String scene, String adCode,
                                      String title, String buttonText, @Nullable Callback callback) {
        // The layout is inflated with a null parent, so attributes on its root that depend on a
        // parent are not applied; the dialog supplies the window.
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_tips, null);
        TextView btnGet = dialogView.findViewById(R.id.btnGet);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);

        TextView tvCountDown = dialogView.findViewById(R.id.tvCountDown);
        CardView cardAdContainer = dialogView.findViewById(R.id.cardAdContainer);
        DialogAdHelper adHelper = new DialogAdHelper(cardAdContainer);
        DebugLogUtil.logFormat("Dial[提现券Tips] %s", adCode);
        // Both conditions must hold. If AdConfig is disabled or adCode is null or empty, the ad is
        // skipped and the close button shows immediately.
        if (AdConfig.enabled && !TextUtils.isEmpty(adCode)) {
            adHelper.loadFeedAd(activity, scene, adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));

            DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                @Override
                public void call(Integer data) {
                    // Each countdown value is shown with an "s" suffix, for example "2s". At 0 the
                    // label is hidden and the close button takes its place.
                    tvCountDown.setText(data + "s");
                    if (data == 0) {
                        tvCountDown.setVisibility(View.GONE);
                        btnClose.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            tvCountDown.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(title);
        btnGet.setText(buttonText);

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(dialogView);
        // Back press and outside taps are off, so the two buttons are the only way out. Both of
        // them call adHelper.release and the callback.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog;
        dialog = builder.create();
        dialog.show();

        btnClose.setOnClickListener(view -> {
            dialog.dismiss();
            adHelper.release();

            if (callback != null) {
                callback.close();
            }
        });
        btnGet.setOnClickListener(view -> {
            dialog.dismiss();
            adHelper.release();

            if (callback != null) {
                callback.get();
            }
        });
    }

    public interface Callback {
        void get();

        void close();
    }
}
