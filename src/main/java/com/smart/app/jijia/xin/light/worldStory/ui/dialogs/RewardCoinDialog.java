/*
 * Shows a coin reward dialog with a title, a coin amount, two action buttons, a close button and
 * an optional feed ad. A DialogAdHelper owns the ad card. When an ad is requested, a three-step
 * countdown keeps the close button out of view until it reports 0. Every button dismisses the
 * dialog, releases the helper and then calls one method of the optional listener, so the ad is
 * freed on each exit path.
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
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.system.commonlib.Callback;
import com.smart.app.jijia.xin.light.worldStory.R;

import java.util.Locale;

public class RewardCoinDialog {

    /**
     * scene and adId go only to the ad request and log, while title and amount fill the text.
     * listener may be null, in which case the buttons only dismiss and release.
     */
    public static void showRewardCoinDialog(@NonNull Activity context, String scene,
                                            String adId, String title, int amount,
                                            @Nullable RewardCoinListener listener) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_reward_coin, null);
        TextView tvLook = contentView.findViewById(R.id.tvLook);
        TextView tvUpgrade = contentView.findViewById(R.id.tvUpgrade);
        TextView tvMsg = contentView.findViewById(R.id.tvMsg);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        ImageView btnClose = contentView.findViewById(R.id.btnClose);
        TextView tvCountdown = contentView.findViewById(R.id.btnCountdown);
        CardView flAd = contentView.findViewById(R.id.flAd);

        // The helper is created before the gating check, so the click handlers can release it
        // whether or not an ad loads.
        DialogAdHelper dialogAdHelper = new DialogAdHelper(flAd);

        DebugLogUtil.logFormat("Dial[PangolinCPSDialog] %s", adId);
        // The ad and countdown run only when MarketConstants.TRUE holds and adId is
        // non-empty. Otherwise the countdown is hidden and close is visible at once.
        if (MarketConstants.TRUE && !TextUtils.isEmpty(adId)) {
            dialogAdHelper.loadFeedAd(context, scene, adId, context.getResources().getInteger(R.integer.integration_dialog_ad_width));
            // Each tick shows the remaining seconds, for example "3s" then "2s". The tick that
            // reports 0 hides the label and reveals the close button.
            DialogAdHelper.countdown(3, new Callback<Integer>() {
                @Override
                public void call(Integer result) {
                    tvCountdown.setText(result + "s");
                    if (result == 0) {
                        tvCountdown.setVisibility(View.GONE);
                        btnClose.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            tvCountdown.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(title);
        // amount is printed as a plain integer, so 120 yields "可立即获得120金币".
        tvMsg.setText(String.format(Locale.getDefault(), "可立即获得%s金币", String.valueOf(amount)));

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        builder.setCancelable(false);
        // With back and outside touch both off, the three buttons are the only exits.
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog = builder.create();
        dialog.show();
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            dialogAdHelper.release();
            if (listener != null) {
                listener.close();
            }
        });
        tvLook.setOnClickListener(v -> {
            dialog.dismiss();
            dialogAdHelper.release();
            if (listener != null) {
                listener.onSecondary();
            }
        });
        tvUpgrade.setOnClickListener(v -> {
            dialog.dismiss();
            dialogAdHelper.release();
            if (listener != null) {
                listener.onPrimary();
            }
        });
    }

    /**
     * onPrimary follows tvUpgrade, onSecondary follows tvLook, and close follows the close button.
     * Each is called after dismiss and release.
     */
    public interface RewardCoinListener {

        void onPrimary();

        void onSecondary();

        void close();
    }
}
