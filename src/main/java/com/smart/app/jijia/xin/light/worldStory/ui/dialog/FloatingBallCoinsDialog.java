/*
 * Shows a non-cancelable floating-ball reward dialog with the coin amount, a get button and an
 * optional feed ad. With ads enabled and an ad code present, the ad loads and a countdown label
 * stands in for the close button until it reaches 0; otherwise close shows at once. Close leads to
 * callback.close and get to callback.get, each after the dialog is dismissed and the ad helper
 * released.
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
 * 悬浮球金币领取弹框
 */
public class FloatingBallCoinsDialog {

    public static void showFloatingBallCoins(@NonNull Activity activity, String scene, String adCode,
                                             int coins, String buttonText, @Nullable Callback callback) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_floating_ball_coins, null);
        TextView btnGet = dialogView.findViewById(R.id.btnGet);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        TextView tvCountDown = dialogView.findViewById(R.id.tvCountDown);
        TextView tvCoins = dialogView.findViewById(R.id.tvCoins);
        CardView cardAdContainer = dialogView.findViewById(R.id.cardAdContainer);

        // A coin count of 20 shows as "+20".
        tvCoins.setText("+" + coins);
        btnGet.setText(buttonText);

        DialogAdHelper adHelper = new DialogAdHelper(cardAdContainer);
        DebugLogUtil.logFormat("Dial[悬浮球金币] %s", adCode);
        // A null or empty adCode, or ads turned off in AdConfig, skips both the ad load and the
        // countdown.
        if (AdConfig.enabled && !TextUtils.isEmpty(adCode)) {
            adHelper.loadFeedAd(activity, scene, adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));

            DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                @Override
                public void call(Integer data) {
                    // Unlike in the daily-coins dialog, this label gets no click listener, so only
                    // btnClose and btnGet can close the dialog.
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

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(dialogView);
        // Cancel and outside-touch are off, so every exit the user can take goes through a
        // listener that releases the ad helper.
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
