/*
 * Shows a non-cancelable reward dialog with a coin amount, a title, a subtitle and a get button. A
 * double-reward button is added for users not logged in with WeChat. A feed ad and a countdown run
 * when ads are enabled and an ad code is given; otherwise the close button shows straight away.
 * One shared click listener routes the four clickable views. Close and the countdown label lead to
 * close, get leads to get, and double leads to onDouble, each after the dialog is dismissed and
 * the ad helper released.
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
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;

/**
 * 每日金币领取弹框
 */
public class DailyCoinsDialog {

    public static void showDailyCoins(@NonNull Activity activity, String scene, String adCode,
                                      @NonNull String title, @NonNull String subTitle, int coins, String buttonText, @Nullable Callback callback) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_everyday_coins, null);
        TextView tvCoins = dialogView.findViewById(R.id.tvCoins);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvSubTitle = dialogView.findViewById(R.id.tvSubTitle);
        CardView cardAdContainer = dialogView.findViewById(R.id.cardAdContainer);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        TextView tvCountDown = dialogView.findViewById(R.id.tvCountDown);
        TextView btnGet = dialogView.findViewById(R.id.btnGet);
        View btnDouble = dialogView.findViewById(R.id.btnDouble);

        // VIP用户隐藏二倍领取按钮
        if (DataModel.getLoginModel().isWechatLogin()) {
            btnDouble.setVisibility(View.GONE);
        } else {
            btnDouble.setVisibility(View.VISIBLE);
            ActivityUtils.setRoundedBackground(btnDouble, 0xFF12BF14, 200);
        }

        // The coin count gets a plus sign in front, so 50 shows as "+50" and a negative value such
        // as -5 shows as "+-5".
        tvCoins.setText("+" + coins);
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        btnGet.setText(buttonText);

        DialogAdHelper adHelper = new DialogAdHelper(cardAdContainer);
        DebugLogUtil.logFormat("Dial[上次获得金币] %s", adCode);
        if (AdConfig.enabled && !TextUtils.isEmpty(adCode)) {
            adHelper.loadFeedAd(activity, scene, adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));

            DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                @Override
                public void call(Integer data) {
                    // The label reads like "3s 跳过". It also carries the click listener, so tapping
                    // it at any time closes the dialog just like the close button.
                    tvCountDown.setText(data + "s 跳过");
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
        // Back press and outside taps are turned off, so the user can only close the dialog
        // through the listener below, which releases the ad helper.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog;
        dialog = builder.create();
        dialog.show();

        View.OnClickListener clickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views are matched by reference, and a click from any other view does nothing.
                // Dismiss and release run before the callback, so the callback always starts after
                // the dialog has closed.
                if (view == btnClose || view == tvCountDown) {
                    dialog.dismiss();
                    adHelper.release();

                    if (callback != null) {
                        callback.close();
                    }
                } else  if (view == btnGet) {
                    dialog.dismiss();
                    adHelper.release();

                    if (callback != null) {
                        callback.get();
                    }
                } else if (view == btnDouble) {
                    dialog.dismiss();
                    adHelper.release();

                    if (callback != null) {
                        callback.onDouble();
                    }
                }
            }
        };
        tvCountDown.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
        btnGet.setOnClickListener(clickListener);
        btnDouble.setOnClickListener(clickListener);
    }


    public interface Callback {
        void get();

        void onDouble();

        void close();
    }
}
