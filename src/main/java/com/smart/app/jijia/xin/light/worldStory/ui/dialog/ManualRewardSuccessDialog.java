/*
 * Shows a non-cancelable dialog confirming a manual withdrawal, filled from a LastTransfer with
 * its amount, account and transfer time. An optional feed ad, whose code comes from DataModel,
 * loads into the card. While it does, a countdown label holds the place of the close button until
 * it reaches 0. One listener routes close and the countdown label to callback.close and the
 * confirm button to callback.get, each time after dismissing the dialog and releasing the ad
 * helper.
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
import com.smart.app.jijia.xin.light.worldStory.utils.DateUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.util.Date;
import java.util.Locale;

/**
 * 手动提现成功弹框
 */
public class ManualRewardSuccessDialog {

    public static void showManualRewardSuccess(@NonNull Activity activity, String scene, @NonNull TaskInfo.LastTransfer lastTransfer, String buttonText, @Nullable Callback callback) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_manual_reward_success, null);
        TextView tvMoney = dialogView.findViewById(R.id.tvMoney);
        TextView tvAccount = dialogView.findViewById(R.id.tvAccount);
        TextView tvDate = dialogView.findViewById(R.id.tvDate);
        // The confirm button uses the layout's btnGet id, and its text comes from the caller.
        TextView btnOk = dialogView.findViewById(R.id.btnGet);

        // The amount goes through CommonUtils.percentToFloat and prints with two decimals in the
        // default locale, so some locales show a comma as the separator.
        tvMoney.setText(String.format(Locale.getDefault(), "%.2f", CommonUtils.percentToFloat(lastTransfer.amount)));
        tvAccount.setText(lastTransfer.account);
        // new Date reads lastTransfer.time as milliseconds since the epoch, and the display
        // pattern comes from DateUtils.DATE_FORMAT.
        tvDate.setText(DateUtils.DATE_FORMAT.get().format(new Date(lastTransfer.time)));
        btnOk.setText(buttonText);

        CardView cardAdContainer = dialogView.findViewById(R.id.cardAdContainer);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        TextView tvCountDown = dialogView.findViewById(R.id.tvCountDown);

        // The ad code comes from the task config, not from the caller. An empty code or a disabled
        // AdConfig skips the ad and countdown.
        String adCode = DataModel.getCommonFeedAdId();

        DialogAdHelper adHelper = new DialogAdHelper(cardAdContainer);
        DebugLogUtil.logFormat("Dial[手动提现成功] %s", adCode);
        if (AdConfig.enabled && !TextUtils.isEmpty(adCode)) {
            adHelper.loadFeedAd(activity, scene, adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));

            DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                @Override
                public void call(Integer data) {
                    // The label reads like "1s 跳过". At 0 it hides and the close button appears,
                    // but the label stays clickable the whole time it is visible.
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
        // With back press and outside touches disabled, the user can only close the dialog through
        // the listener, which releases the ad helper.
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog;
        dialog = builder.create();
        dialog.show();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views are compared by reference, and a click from any view not listed here does
                // nothing.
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
                        callback.get();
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
        void get();

        /**
         * 关闭
         */
        void close();
    }
}
