/*
 * Builds and shows a non-cancelable reward dialog for a guest user, with a login button, an
 * underlined decline link and an ad slot. showCashRewardDialog inflates the layout and styles its
 * views. When an ad id is given, it loads a feed ad and runs a countdown before the close icon
 * appears. It then shows the dialog and wires one shared click listener to four views. Every exit
 * dismisses the dialog and releases the ad helper before reporting to the optional
 * CashRewardCallback, as close(), onAction(-1) or onAction(-2).
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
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
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.system.commonlib.Callback;

/**
 * 自动现金弹窗
 */
public class CashRewardDialog {

    /**
     * 显示现金元弹窗
     */
    public static void showCashRewardDialog(@NonNull Activity activity, String dialogTitle, String feedAdId, @Nullable CashRewardCallback callback) {
        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_auto_cash_reward_tourists, null);

        View btnLogin = layoutView.findViewById(R.id.tvLogin);
        View contentLayout = layoutView.findViewById(R.id.contentLayout);
        TextView btnDontLogin = layoutView.findViewById(R.id.btnDontLogin);
        CardView adContainerLayout = layoutView.findViewById(R.id.adContainerLayout);
        ImageView ivClose = layoutView.findViewById(R.id.ivClose);
        TextView tvCountDownTime = layoutView.findViewById(R.id.tvCountDownTime);

        // The login button gets a rounded background through ActivityUtils, and the helper decides
        // how the color and corner value are drawn. The same helper styles the content area below
        // with a much smaller corner value.
        ActivityUtils.setRoundedBackground(btnLogin, 0xFF12BF14, 200);

        // 设置 - 内容区域背景样式
        ActivityUtils.setRoundedBackground(contentLayout, 0xFFF9FC99, 2);

        //设置文本样式
        final SpannableStringBuilder loginTextSpan = new SpannableStringBuilder();
        loginTextSpan.append("暂不登录，放弃奖励");
        // The label "暂不登录，放弃奖励" is nine characters long, so the range 0 to 9 underlines all of it.
        // If the label is changed, the end index must match the new length, because setSpan throws
        // when the end goes past the text.
        loginTextSpan.setSpan(new UnderlineSpan(), 0, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btnDontLogin.setText(loginTextSpan);

        // 初始化广告
        final DialogAdHelper adHelper = new DialogAdHelper(adContainerLayout);
        // Logs the ad id before the decision below, so an empty id also shows up in the log.
        DebugLogUtil.logFormat("Dial[自动现金奖励-游客] %s", feedAdId);
        // The ad loads and the countdown runs only when feedAdId is non-empty. Otherwise
        // the close icon is shown at once.
        if (MarketConstants.TRUE && !TextUtils.isEmpty(feedAdId)) {
            adHelper.loadFeedAd(activity, dialogTitle, feedAdId, activity.getResources().getInteger(R.integer.ad_timeout_seconds_default));
            // DialogAdHelper.countdown starts from 3 and passes each remaining value to this
            // callback, which writes it as "Ns 跳过". When it reports 0, the label is hidden and the
            // close icon takes its place.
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
        // Back press and outside taps do not close the dialog, so leaving it depends on the click
        // handlers wired below.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);

        // 创建弹窗
        final CustomViewDialog dialog = builder.create();
        dialog.show();

        // 设置按钮点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown label works as a skip button. Tapping it while the countdown runs
                // closes the dialog exactly as the close icon does.
                if (ivClose == v || v == tvCountDownTime) {
                    dialog.dismiss();
                    adHelper.release();
                    if (callback != null) {
                        callback.close();
                    }
                } else if (btnLogin == v) {
                    // Each branch dismisses the dialog and releases the ad before the callback
                    // runs. The callback therefore acts with this dialog already gone and its ad
                    // freed.
                    dialog.dismiss();
                    adHelper.release();
                    if (callback != null) {
                        // The value -1 marks the login button and -2 marks the decline link.
                        // Callers tell the two apart only by these numbers.
                        callback.onAction(-1);
                    }
                } else if (btnDontLogin == v) {
                    dialog.dismiss();
                    adHelper.release();
                    if (callback != null) {
                        callback.onAction(-2);
                    }
                }
            }
        };
        // One listener serves all four views and picks the branch by comparing view identity.
        tvCountDownTime.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
        btnLogin.setOnClickListener(onClickListener);
        btnDontLogin.setOnClickListener(onClickListener);
    }

    /**
     * 回调接口
     */
    public interface CashRewardCallback {
        /**
         * Receives -1 after a tap on the login button and -2 after a tap on the decline link.
         */
        void onAction(int action);

        /**
         * Called when the user leaves through the close icon or the countdown label.
         */
        void close();
    }
}
