/*
 * Builds and shows a reward dialog that cannot be cancelled. It shows the coin amount, title and
 * description, can load a feed ad into its card, and reports the user's choice through Callback.
 * When an ad position id is given, a three-second countdown label takes the place of the close
 * icon until it reaches zero. Without an ad, the close icon shows at once. Each of the four
 * clickable views dismisses the dialog and releases the ad helper before invoking exactly one
 * callback method, so the helper is freed on each click path.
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
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.R;

/**
 * Holds no state; everything lives in the locals and listeners that show creates.
 */
public class RewardDialog {

    /**
     * Inflates with a null parent, so the root's layout params come from the dialog's content
     * container. A null callback means clicks only dismiss and release.
     */
    public static void show(@NonNull Activity activity, String scene, String adPosId,
                            @NonNull String title, @NonNull String desc,
                            int coins, String bottomBtnText, @Nullable Callback callback) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_ad_reward, null);
        TextView tvCoins = view.findViewById(R.id.tvCoins);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        CardView adContainer = view.findViewById(R.id.adContainer);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvCountDown = view.findViewById(R.id.tvCountDown);
        TextView tvBottomAction = view.findViewById(R.id.tvBottomAction);
        View tvTopAction = view.findViewById(R.id.tvTopAction);
        // The top action (WeChat login) is offered only while the user is not logged in with WeChat.
        if (DataModel.getLoginModel().isWechatLogin()) {
            tvTopAction.setVisibility(View.GONE);
        } else {
            tvTopAction.setVisibility(View.VISIBLE);
            ActivityUtils.setRoundedBackground(tvTopAction, 0xFF12BF14, 200);
        }
        // The count is prefixed with a plus sign, so 20 is shown as "+20".
        tvCoins.setText("+" + coins);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        tvBottomAction.setText(bottomBtnText);
        // The helper is created even when no ad will load, because every click path calls
        // release() on it.
        DialogAdHelper dialogAdHelper = new DialogAdHelper(adContainer);

        DebugLogUtil.logFormat("Dial[上次获得金币] %s", adPosId);
        // The ad loads only when MarketConstants.TRUE holds and adPosId is neither null nor empty.
        if (MarketConstants.TRUE && !TextUtils.isEmpty(adPosId)) {// 显示广告
            dialogAdHelper.loadFeedAd(activity, scene, adPosId, activity.getResources().getInteger(R.integer.feed_ad_width));
            // Each tick rewrites the label with the seconds left; at 0 the label is hidden and the
            // close icon appears. Until then the label is itself clickable and acts as a close.
            DialogAdHelper.countdown(3, new com.smart.system.commonlib.Callback<Integer>() {
                @Override
                public void call(Integer arg) {
                    tvCountDown.setText(arg + "s 跳过");
                    if (arg == 0) {
                        tvCountDown.setVisibility(View.GONE);
                        ivClose.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {// 不显示广告
            tvCountDown.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(view);
        // Both cancel paths are off, so the dialog can only end through the click listener below,
        // which keeps release and the callback paired with dismissal.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        final CustomViewDialog dialog = builder.create();
        dialog.show();
        // One shared listener routes by view identity: close icon or countdown to close(), bottom
        // button to get(), top action to onAction().
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ivClose || v == tvCountDown) {
                    dialog.dismiss();
                    dialogAdHelper.release();
                    if (callback != null) {
                        callback.close();
                    }
                } else if (v == tvBottomAction) {
                    dialog.dismiss();
                    dialogAdHelper.release();
                    if (callback != null) {
                        callback.get();
                    }
                } else if (v == tvTopAction) {
                    dialog.dismiss();
                    dialogAdHelper.release();
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }
        };

        // Views set to GONE receive no clicks, so the top action is inert for users logged in with
        // WeChat.
        tvCountDown.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
        tvBottomAction.setOnClickListener(onClickListener);
        tvTopAction.setOnClickListener(onClickListener);
    }

    /**
     * Receives the outcome of show: onAction for the top action, close for dismissing, get for the
     * bottom button.
     */
    public interface Callback {
        void onAction();

        void close();

        void get();
    }
}
