/*
 * Shows the daily sign-in dialog for a TaskInfo.SignIn. It holds a SignInView bound to the sign-in
 * data and a coin count and title that depend on whether the user has already signed today. The
 * action button's label depends on whether an extra reward is offered. For a new sign-in the item
 * animates in once the dialog is shown. The close and action buttons dismiss the dialog and then
 * call the listener. A demo method builds a 30-day sample and wires the action button to a reward
 * video ad.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.ad.RewardAdWrapper;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.RewardAdUI;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.widget.SignInView;
import com.smart.system.advertisement.RewardBundleModel;
import com.smart.app.jijia.xin.light.worldStory.R;

import java.util.Arrays;

/**
 * 签到弹窗
 */
public class SignInDialog {

    /**
     * isSigned chooses between today's result and tomorrow's preview. isShowReward only changes
     * the action label; the click still calls listener.get either way.
     */
    public static void showSignInDialog(@NonNull Context context, TaskInfo.SignIn signIn, boolean isSigned, boolean isShowReward, @NonNull SignInCallback listener) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.diapop_signin, null);
        View btnClose = contentView.findViewById(R.id.btnClose);
        TextView btnReward = contentView.findViewById(R.id.tvAction);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView tvCoinCount = contentView.findViewById(R.id.tvCoinCount);
        SignInView signInView = contentView.findViewById(R.id.sigInView);
        View signInItem = contentView.findViewById(R.id.sigInLayoutItem);

        int curDayCoins = signIn.getCurDayCoins();
        // The extra coins are converted with TaskInfoModel.toCoin so the button text shows a whole
        // number.
        int amount = TaskInfoModel.toCoin(signIn.getExtraCoins());
        // With isShowReward and an amount of 50, the label reads "看视频广告再领50金币"; otherwise it reads
        // "好的".
        if (isShowReward) {
            btnReward.setText("看视频广告再领" + amount + "金币");
        }else {
            btnReward.setText("好的");
        }
        signInView.bindSignIn(signIn);
        if (!isSigned) {
            // From index 7 on, the title names the streak, so index 13 gives "连续13天获得金币". Below 7
            // a fixed success title is used. Both cases show today's coins.
            if(signIn.index >= 7){
                tvCoinCount.setText("+" +curDayCoins);
                tvTitle.setText("连续"+signIn.index+"天获得金币");
            }else{
                tvCoinCount.setText("+" +curDayCoins);
                tvTitle.setText("签到成功，金币");
            }
        } else {
            // Already signed: show tomorrow's coins on a 30-day cycle. Index 13 reads day 14, and
            // index 29 reads day 30.
            int coins;
            // The day-30 branch exists because the modulo yields 0 on cycle boundaries. Index 59
            // gives 60 % 30 = 0, so day 30 is read, while index 30 gives 31 % 30 = 1, so day 1 is
            // read.
            if ((signIn.index + 1) % 30 == 0) {
                coins = signIn.getCoinsByDay(30);
            }else{
                coins =  signIn.getCoinsByDay((signIn.index + 1) % 30);
            }
            tvCoinCount.setText("+" + coins);
            tvTitle.setText("今日已签，明天来");
        }


        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(context);
        builder.setContentView(contentView);
        builder.setCancelable(false);
        CustomViewDialog dialog = builder.create();
        // The listener is attached before show so that onShow fires for this showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(!isSigned){
                    // Only a fresh sign-in animates. The item starts invisible and shrunk
                    // unevenly, at 60% width and 50% height, so the overshoot to full size reads
                    // as a pop.
                    signInItem.setAlpha(0f);
                    signInItem.setScaleX(0.6f);
                    signInItem.setScaleY(0.5f);
                    signInItem.animate()
                            .scaleY(1.0f)
                            .scaleX(1.0f)
                            .alpha(1.0f)//缩放到1.0f
                            .setInterpolator(new OvershootInterpolator(4))//弹性大小
                            .setDuration(260)//时间
                            .setStartDelay(200)//延时开始
                            .start();
                }
            }
        });
        dialog.show();
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.close();
            }
        });
        btnReward.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.get();
            }
        });
    }

    /**
     * Builds a sample sign-in at index 13 and shows it as a fresh sign-in with the reward label,
     * so the title reads "连续13天获得金币".
     */
    public static void showSignInDemo(@NonNull Context context) {
        TaskInfo.SignIn signIn = new TaskInfo.SignIn();
        signIn.index = 13;
        // The thirty entries are in day order. Days 1 to 7, 14, 21 and 30 are single values, and
        // days 8 to 13, 15 to 20 and 22 to 29 are two-value lists.
        signIn.coinsArray = Arrays.asList(
                100d, 168d, 288d, 350d, 280d, 200d, 1188d, Arrays.asList(80d, 200d),
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), Arrays.asList(80d, 200d),
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), 2338d, Arrays.asList(80d, 200d),
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), Arrays.asList(80d, 200d),
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), 3218d,
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), Arrays.asList(80d, 200d),
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), Arrays.asList(80d, 200d),
                Arrays.asList(80d, 200d), Arrays.asList(80d, 200d), 4228d
        );
        SignInDialog.showSignInDialog(context, signIn, false,true, new SignInCallback() {
            @Override
            public void close() {
            }

            @Override
            public void get() {
                // The demo passes empty strings and nulls for several arguments and only logs the
                // ad outcome; it grants no coins itself.
                RewardAdWrapper.showRewardAd("", context, "", RewardAdUI.getRewardVideoAdId(), null, null, new RewardAdWrapper.RewardCallback() {

                    @Override
                    public void onRewardFailed(String errorMessage) {
                        DebugLogUtil.d("SignInDialog", "onRewardFail errorMessage:" + errorMessage);
                    }

                    @Override
                    public void onRewarded(boolean isRewardValid, String errorMessage, RewardBundleModel rewardItemModel) {
                        DebugLogUtil.d("SignInDialog", "onRewardSuccess");
                    }
                });
            }
        });
    }

    /**
     * get follows the action button and close follows the close button, both after dismiss.
     */
    public interface SignInCallback {
        void get();

        void close();
    }
}
