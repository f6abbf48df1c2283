/*
 * Shows a non-cancelable dialog telling the user that a manual withdrawal failed, with a confirm
 * button and an optional feed ad. The ad code is read from DataModel rather than passed in. When
 * an ad loads, a countdown label stands in for the close button until it reaches 0. A shared
 * listener maps close and the countdown label to callback.close and the confirm button to
 * callback.onConfirm, after dismissing the dialog and releasing the ad helper.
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
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;

/**
 * 手动提现失败弹框
 */
public class ManualRewardFailedDialog {

    public static void showManualRewardFailed(@NonNull Activity activity, String scene, @NonNull TaskInfo.LastTransfer lastTransfer, @Nullable Callback callback) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_manual_reward_failed, null);
        // The confirm button uses the layout's btnGet id under the local name btnOk.
        TextView btnOk = dialogView.findViewById(R.id.btnGet);
        CardView cardAdContainer = dialogView.findViewById(R.id.cardAdContainer);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        TextView tvCountDown = dialogView.findViewById(R.id.tvCountDown);

        DialogAdHelper adHelper = new DialogAdHelper(cardAdContainer);

        // The ad code comes from the task config, not from the caller. An empty code or a disabled
        // AdConfig skips the ad and countdown.
        String adCode = DataModel.getCommonFeedAdId();
        DebugLogUtil.logFormat("Dial[手动提现失败] %s", adCode);
        if (AdConfig.enabled && !TextUtils.isEmpty(adCode)) {
            adHelper.loadFeedAd(activity, scene, adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));

            DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                @Override
                public void call(Integer data) {
                    // The label reads like "2s 跳过". It is clickable and closes the dialog like the
                    // close button, even before the count ends.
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
        builder.setCancelable(false);
        // Outside taps and back press are disabled, so the listener below is the user's only path
        // out, and it always runs adHelper.release.
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog;
        dialog = builder.create();
        dialog.show();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views are matched by reference. Dismiss and release run before the callback, so
                // the callback sees the dialog already gone.
                if (view == btnClose || view == tvCountDown) {
                    dialog.dismiss();
                    adHelper.release();

                    if (callback != null) {
                        callback.close();
                    }
                } else if (view == btnOk) {
                    dialog.dismiss();
                    adHelper.release();

                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            }
        };
        tvCountDown.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
    }

    public interface Callback {

        /**
         * 确认按钮
         */
        void onConfirm();

        /**
         * 关闭
         */
        void close();
    }
}
