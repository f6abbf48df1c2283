/*
 * Builds and shows a message dialog with one action button and an optional feed ad. A
 * DialogAdHelper wraps the ad card. When an ad is requested, a three-step countdown keeps the
 * close button out of view until it reports 0. Both buttons dismiss the dialog and release the
 * helper, but only the action button reaches the caller's callback, so closing is silent.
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
import androidx.cardview.widget.CardView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MarketConstants;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.system.commonlib.Callback;
import com.smart.app.jijia.xin.light.worldStory.R;

/**
 * 广告提示弹窗
 */
public class AdPromptDialog {

    /**
     * The content view is inflated without a parent, so the dialog built below owns it. A null
     * gravity keeps whatever gravity the layout gives tvMsg.
     */
    public static void showAdPromptDialog(@NonNull Activity context, String text, Integer gravity, String btnText,  String scene,
                                          String adId, @NonNull AdPromptCallback listener) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.diapop_ad_prompt, null);
        TextView tvAction = contentView.findViewById(R.id.tvAction);
        TextView tvMsg = contentView.findViewById(R.id.tvMsg);
        ImageView btnClose = contentView.findViewById(R.id.btnClose);
        TextView tvCountdown = contentView.findViewById(R.id.btnCountdown);
        CardView flAd = contentView.findViewById(R.id.flAd);
        if (gravity != null) {
            tvMsg.setGravity(gravity);
        }
        tvMsg.setText(text);
        tvAction.setText(btnText);

        // The helper is bound to the ad card here and is released on both exit paths, whether or
        // not an ad was ever requested.
        DialogAdHelper dialogAdHelper = new DialogAdHelper(flAd);

        DebugLogUtil.logFormat("Dial[%s] %s", scene, adId);
        // Same gating as the other ad dialogs. The ad loads only when TRUE holds and adId is
        // non-empty; otherwise close shows immediately.
        if (MarketConstants.TRUE && !TextUtils.isEmpty(adId)) {
            dialogAdHelper.loadFeedAd(context, scene, adId, context.getResources().getInteger(R.integer.integration_dialog_ad_width));
            // Each tick writes the remaining seconds, for example "2s". Only the tick that reports
            // 0 swaps the countdown label for the close button.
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

        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        // Not cancelable, so neither back nor an outside touch closes it.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        CustomViewDialog dialog = builder.create();
        dialog.show();
        // Closing dismisses and releases the ad without notifying listener.
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            dialogAdHelper.release();
        });
        tvAction.setOnClickListener(v -> {
            dialog.dismiss();
            dialogAdHelper.release();
            // The callback runs after dismiss and release, so the dialog is already gone when it
            // executes.
            listener.get();
        });
    }

    /**
     * Single-method callback for the action button only; it is not called on close.
     */
    public interface AdPromptCallback {
        void get();
    }
}
