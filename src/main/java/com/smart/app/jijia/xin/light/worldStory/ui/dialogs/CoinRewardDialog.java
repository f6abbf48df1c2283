/*
 * Shows a non-cancelable dialog that grants coins, with an icon, an action button and an ad slot.
 * When an ad id is present, showCoinRewardDialog loads a feed ad and runs a countdown; otherwise
 * it shows the close icon at once. It then sets the amount, the button text and the icon, shows
 * the dialog and wires two exits. Each exit dismisses the dialog and releases the ad helper before
 * calling the optional CoinRewardCallback. showDefaultCoinRewardDialog is the same call with a
 * fixed icon.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.system.commonlib.Callback;

/**
 * 金币领取弹窗
 */
public class CoinRewardDialog {
    /**
     * 显示领金币弹窗
     */
    public static void showCoinRewardDialog(@NonNull Activity activity, final String dialogTitle, String feedAdId, int coinAmount, String buttonText, int iconResId, @Nullable CoinRewardCallback callback) {
        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_coin_get, null);

        // The action button is found by the id tvLogin, but it displays the caller's buttonText.
        TextView tvActionText = layoutView.findViewById(R.id.tvLogin);
        TextView tvCoinUnit = layoutView.findViewById(R.id.tvCoinUnit);
        ImageView ivCoinIcon = layoutView.findViewById(R.id.ivCoinIcon);
        ImageView ivClose = layoutView.findViewById(R.id.ivClose);
        TextView tvCountDownTime = layoutView.findViewById(R.id.tvCountDownTime);
        CardView adContainerLayout = layoutView.findViewById(R.id.adContainerLayout);

        // 初始化广告
        final DialogAdHelper adHelper = new DialogAdHelper(adContainerLayout);
        DebugLogUtil.logFormat("Dial[领金币] %s", feedAdId);
        if (MarketConstants.TRUE && !TextUtils.isEmpty(feedAdId)) {
            adHelper.loadFeedAd(activity, dialogTitle, feedAdId, activity.getResources().getInteger(R.integer.ad_timeout_seconds_default));
            // The countdown label has no click listener in this dialog, so the user cannot skip
            // early. When the callback receives 0, the label is hidden and the close icon is
            // shown.
            DialogAdHelper.countdown(3, new Callback<Integer>() {
                @Override
                public void call(Integer seconds) {
                    tvCountDownTime.setText(seconds + "s");
                    if (seconds == 0) {
                        tvCountDownTime.setVisibility(View.GONE);
                        ivClose.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            tvCountDownTime.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        // The amount is shown with a plus sign, so coinAmount 20 becomes "+20".
        tvCoinUnit.setText("+" + coinAmount);
        tvActionText.setText(buttonText);
        // iconResId must be a drawable resource id. It replaces whatever image the layout defines
        // for the coin icon.
        ivCoinIcon.setImageResource(iconResId);

        // 设置弹窗属性
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(layoutView);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);

        // 创建弹窗
        final CustomViewDialog dialog = builder.create();
        // The dialog is shown before the listeners are attached. Both listeners below release the
        // ad helper so its ad ends together with the dialog.
        dialog.show();

        // 设置按钮点击事件

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adHelper.release();
                if (callback != null) {
                    callback.close();
                }
            }
        });

        // The claim path dismisses and releases first, then calls get(). A null callback just
        // closes the dialog.
        tvActionText.setOnClickListener(v -> {
            dialog.dismiss();
            adHelper.release();
            if (callback != null) {
                callback.get();
            }
        });

    }

    /**
     * Overload that uses R.drawable.meigui as the icon and passes every other argument unchanged
     * to showCoinRewardDialog.
     */
    public static void showDefaultCoinRewardDialog(@NonNull Activity activity, final String dialogTitle, String feedAdId, int coinAmount, String buttonText, @Nullable CoinRewardCallback callback) {
        int defaultIconResId = R.drawable.meigui;
        showCoinRewardDialog(activity, dialogTitle, feedAdId, coinAmount, buttonText, defaultIconResId, callback);
    }

    /**
     * 回调接口
     */
    public interface CoinRewardCallback {
        /**
         * Called after the action button is tapped.
         */
        void get();

        /**
         * Called after the close icon is tapped.
         */
        void close();
    }
}
