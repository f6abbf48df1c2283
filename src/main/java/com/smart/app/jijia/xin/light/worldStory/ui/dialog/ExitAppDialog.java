/*
 * Shows the exit-confirmation dialog and reports the user's choice to StatsUtils. The user's
 * withdraw status picks the content. If a withdrawal is possible today, a tip and a withdraw
 * button are shown; if it is possible tomorrow, a reminder is shown; otherwise a feed ad loads
 * when an ad code is given. Each of the three buttons dismisses the dialog, releases the ad helper
 * and sends one stats event. reportExitChoice derives that event's scene and choice from the same
 * two flags.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.dialog;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.analysis.StatsUtils;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomViewDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;

/**
 * 退出App二次拉回框
 */
public class ExitAppDialog {

    /**
     * 可提现时显示提现提示，否则加载广告
     */
    public static void showExitApp(@NonNull Activity activity, String scene, String adCode, @Nullable Callback callback) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_exit_app, null);
        TextView btnSure = dialogView.findViewById(R.id.btnSure);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        View btnClose = dialogView.findViewById(R.id.btnClose);
        FrameLayout cardAdContainer = dialogView.findViewById(2131296301);
        View tipsBottom = dialogView.findViewById(R.id.tips_bottom);

        DebugLogUtil.logFormat("Dial[退出] %s", adCode);

        DialogAdHelper adHelper = new DialogAdHelper(cardAdContainer);
        // Both flags are computed once here and captured by the listeners. The reported scene
        // therefore matches what the dialog showed, even if the user info changes while it is
        // open.
        boolean canWithdrawToday = UserInfoModel.canWithdrawToday(DataModel.getUserModel().getUserInfo());
        boolean canWithdrawTomorrow = UserInfoModel.canWithdrawTomorrow(DataModel.getUserModel().getUserInfo());
        if (canWithdrawToday) {
            tipsBottom.setVisibility(View.VISIBLE);
            TextView tv = tipsBottom.findViewById(R.id.tv);
            tv.setText("今天已经可以提现啦～");
            btnSure.setText("去提现");
        } else if (canWithdrawTomorrow) {
            tipsBottom.setVisibility(View.VISIBLE);
            TextView tv = tipsBottom.findViewById(R.id.tv);
            tv.setText("明天就能提现啦，记得来哦");
            btnSure.setText("再看看");
        } else {
            btnSure.setText("再看看");
            // This branch only checks that adCode is non-empty; AdConfig.enabled is not consulted
            // here.
            if (!TextUtils.isEmpty(adCode)) {
                adHelper.loadFeedAd(activity, scene, adCode, activity.getResources().getInteger(R.integer.main_banner_ad_max_count));
            }
        }

        CustomViewDialog.Builder builder;
        builder = new CustomViewDialog.Builder(activity);
        builder.setContentView(dialogView);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        CustomViewDialog dialog = builder.create();
        dialog.show();

        btnSure.setOnClickListener(v -> {
            dialog.dismiss();
            adHelper.release();

            // onWithdraw fires only when today's withdraw tip was shown. In the other two cases
            // this button just dismisses the dialog and reports the choice.
            if (canWithdrawToday) {
                if (callback != null) {
                    callback.onWithdraw();
                }
            }

            reportExitChoice(canWithdrawToday, canWithdrawTomorrow, "btnOK", adHelper.isAdShown());
        });
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            adHelper.release();

            if (callback != null) {
                callback.onCancel();
            }
            reportExitChoice(canWithdrawToday, canWithdrawTomorrow, "btnCancel", adHelper.isAdShown());
        });
        // Close dismisses the dialog and reports the choice but calls no callback method.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adHelper.release();
                reportExitChoice(canWithdrawToday, canWithdrawTomorrow, "btnClose", adHelper.isAdShown());
            }
        });
    }

    public interface Callback {
        void onWithdraw();

        void onCancel();
    }

    /**
     * Maps the button to a choice and the two flags to a scene. btnOK gives click_stay, btnCancel
     * gives click_exit, and any other value gives click_close. Today's withdraw status wins over
     * tomorrow's; when neither applies, the scene depends on whether the ad was shown. Example:
     * with today true and btnOK, the scene is confirm_today_cashout and the choice
     * click_gofor_taskpage. With both flags false, the ad shown and btnCancel, the scene is
     * confirm_feedad and the choice click_exit.
     */
    static void reportExitChoice(boolean canWithdrawToday,boolean canWithdrawTomorrow,  String choice, boolean isExitFeedAdShow) {
        String confirmChoice;
        if ("btnOK".equals(choice)) {
            confirmChoice = "click_stay";
        } else if ("btnCancel".equals(choice)) {
            confirmChoice = "click_exit";
        } else {
            confirmChoice = "click_close";
        }

        String confirmScene;
        if (canWithdrawToday){
            confirmScene = "confirm_today_cashout";
            if ("btnOK".equals(choice)) {
                confirmChoice = "click_gofor_taskpage";
            }
        } else if (canWithdrawTomorrow) {
            confirmScene = "confirm_tmw_cashout";
        } else {
            if (isExitFeedAdShow) {
                confirmScene = "confirm_feedad";
            } else {
                confirmScene = "confirm";
            }
        }

        StatsUtils.reportExitConfirmDialog(confirmScene, confirmChoice);
    }
}
