/*
 * Shows a non-cancelable dialog that grants coins and a withdrawal coupon together, with an action
 * button and an ad slot. When an ad id is present, showCoinCouponDialog loads a feed ad and runs a
 * countdown; otherwise it shows the close icon at once. It then fills in both amounts and the
 * button text, shows the dialog and wires two exits. Both exits dismiss the dialog and release the
 * ad helper before calling the optional CoinCouponCallback: close() for the close icon and get()
 * for the action button.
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
 * 领金币+提现券 弹窗
 */
public class CoinCouponDialog {
    /**
     * 领金币+提现券 弹窗
     */
    public static void showCoinCouponDialog(@NonNull Activity activity, final String dialogTitle, String feedAdId, int coinAmount, int couponAmount, String buttonText, @Nullable CoinCouponCallback callback) {
        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_coin_coupon_get, null);

        // The action button is looked up by the id tvLogin, although its text is the caller's
        // buttonText.
        TextView tvActionText = layoutView.findViewById(R.id.tvLogin);
        TextView tvCoinUnit = layoutView.findViewById(R.id.tvCoinUnit);
        TextView tvCouponUnit = layoutView.findViewById(R.id.tvCouponUnit);
        ImageView ivClose = layoutView.findViewById(R.id.ivClose);
        TextView tvCountDownTime = layoutView.findViewById(R.id.tvCountDownTime);
        CardView adContainerLayout = layoutView.findViewById(R.id.adContainerLayout);

        // 初始化广告
        final DialogAdHelper adHelper = new DialogAdHelper(adContainerLayout);
        DebugLogUtil.logFormat("Dial[领金币+提现券] %s", feedAdId);
        if (MarketConstants.TRUE && !TextUtils.isEmpty(feedAdId)) {
            adHelper.loadFeedAd(activity, dialogTitle, feedAdId, activity.getResources().getInteger(R.integer.ad_timeout_seconds_default));
            // Here the countdown label gets no click listener, so it only shows the seconds and
            // cannot be tapped to skip. The close icon becomes usable once the countdown reports
            // 0.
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

        // Both amounts get a leading plus sign. For example, coinAmount 50 and couponAmount 2
        // display as "+50" and "+2".
        tvCoinUnit.setText("+" + coinAmount);
        tvCouponUnit.setText("+" + couponAmount);
        tvActionText.setText(buttonText);

        // 设置弹窗属性
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(layoutView);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);

        // 创建弹窗
        final CustomViewDialog dialog = builder.create();
        // Listeners are attached after show(). Each one frees the ad helper, so the ad's resources
        // are released when the dialog closes.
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

        // The claim button calls get() only after dismissing the dialog and releasing the ad, so
        // the callback runs with this dialog already gone.
        tvActionText.setOnClickListener(v -> {
            dialog.dismiss();
            adHelper.release();
            if (callback != null) {
                callback.get();
            }
        });
    }

    /**
     * 回调接口
     */
    public interface CoinCouponCallback {
        /**
         * Called when the action button is tapped.
         */
        void get();

        /**
         * Called when the close icon is tapped. That icon is visible only after the countdown
         * ends, or at once when no ad is loaded.
         */
        void close();
    }
}
