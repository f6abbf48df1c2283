/*
 * Shows a non-cancelable withdrawal dialog with a cash amount and an ad slot.
 * showWechatRewardDialog formats the amount and, when an ad id is present, loads a feed ad and
 * runs a countdown. It then shows the dialog and attaches one listener to three views. Every exit,
 * whether the countdown label, the close icon or the tvLogin button, dismisses the dialog,
 * releases the ad helper and calls WechatRewardCallback.close(). As a result, the caller cannot
 * tell which view was tapped.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.Callback;

import java.util.Locale;

/**
 * 自动提现弹窗
 */
public class WechatRewardDialog {

    /**
     * 显示微信提现弹窗
     */
    public static void showWechatRewardDialog(@NonNull Activity activity, final String dialogTitle, String feedAdId, int amountInCents, String headImgUrl,  @Nullable WechatRewardCallback callback) {
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_auto_wechat_tixian, null);

        View btnLogin = layoutView.findViewById(R.id.tvLogin);
        TextView tvAmountInEuro = layoutView.findViewById(R.id.tvAmountInEuro);
        CardView adContainerLayout = layoutView.findViewById(R.id.adContainerLayout);
        ImageView ivClose = layoutView.findViewById(R.id.ivClose);
        TextView tvCountDownTime = layoutView.findViewById(R.id.tvCountDownTime);

        // CommonUtils.percentToFloat converts amountInCents, and the result is printed with
        // exactly two decimals. The device's default locale decides the separator, so some locales
        // show a comma instead of a point.
        tvAmountInEuro.setText(String.format(Locale.getDefault(), "%.2f", CommonUtils.percentToFloat(amountInCents)));

        // 初始化广告
        final DialogAdHelper adHelper = new DialogAdHelper(adContainerLayout);
        DebugLogUtil.logFormat("Dial[自动现金奖励-微信] %s", feedAdId);
        if (MarketConstants.TRUE && !TextUtils.isEmpty(feedAdId)) {
            adHelper.loadFeedAd(activity, dialogTitle, feedAdId, activity.getResources().getInteger(R.integer.ad_timeout_seconds_default));
            // The label shows "Ns 跳过" and is tappable, so it acts as a skip button during the
            // countdown. When it reaches 0, the close icon replaces it.
            DialogAdHelper.countdown(3, new Callback<Integer>() {
                @Override
                public void call(Integer seconds) {
                    tvCountDownTime.setText(seconds + "s 跳过");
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

        // 设置弹窗属性
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(layoutView);
        builder.setCancelable(false);
        // Back press and outside taps are turned off, so closing depends on the three views wired
        // below.
        builder.setCanceledOnTouchOutside(false);

        // 创建弹窗
        final CustomViewDialog dialog = builder.create();
        dialog.show();

        // 设置按钮点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adHelper.release();
                if (callback != null) {
                    callback.close();
                }
            }
        };
        tvCountDownTime.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
        // Even the main button reports close(), so this dialog reports only that it was closed,
        // never a separate action.
        btnLogin.setOnClickListener(onClickListener);
    }

    /**
     * 回调接口
     */
    public interface WechatRewardCallback {
        /**
         * The only outcome this dialog reports. It is called for each of the three exits.
         */
        void close();
    }
}
