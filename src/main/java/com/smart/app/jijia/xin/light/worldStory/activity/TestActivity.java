/*
 * Builds a manual test screen. A radio group drives the enabled and activated states of a
 * TaskView's action button, and a set of buttons each open one reward, coin, sign-in, loading or
 * ad dialog with fixed sample arguments. Every button is registered in onCreate to the activity's
 * own onClick, which picks the dialog by comparing the clicked view's id against the same literal
 * ids used at registration, so the two lists must be edited together.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.CashRewardManager;
import com.smart.app.jijia.xin.light.worldStory.ui.DialogAdHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.DailySurpriseDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialog.FloatingBallCoinsDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.AmountDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.CashRewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.CoinCouponDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.CoinRewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.ConfirmDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.EarningsNoticeDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.LoadingDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.RewardDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.SignInDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.TwoButtonDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.WechatRewardDialog;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with an explicit intent and no extra flags, which works because the caller
     * is always an Activity and so already has a task.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, TestActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Captured by the listener below, which changes its actionButton field directly on every
        // radio selection.
        TaskView taskView = findViewById(R.id.task_cl1);
        RadioGroup taskRadioGroup = findViewById(R.id.task_radio);
        taskRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Logs the checked id under the qatester tag before the state change, so the
                // chosen radio can be matched in logcat.
                Log.d("qatester", "onCheckedChanged checkedId:" + checkId);
                // Maps each radio to an (enabled, activated) pair: task_disabled gives (true,
                // false), task_activate gives (true, true) and task_finished gives (false, false);
                // any other id leaves the button as it is.
                if (checkId == R.id.radio_task_disabled) {
                    taskView.actionButton.setEnabled(true);
                    taskView.actionButton.setActivated(false);
                } else if (checkId == R.id.radio_task_activate) {
                    taskView.actionButton.setEnabled(true);
                    taskView.actionButton.setActivated(true);
                } else if (checkId == R.id.radio_task_finished) {
                    taskView.actionButton.setEnabled(false);
                    taskView.actionButton.setActivated(false);
                }
            }
        });

        // Routes each button to onClick below; this::onClick is equivalent to passing the activity
        // itself as the listener. A new button needs both a line here and a matching branch in
        // onClick, or its clicks are not handled.
        findViewById(2131296694).setOnClickListener(this::onClick);
        findViewById(2131296695).setOnClickListener(this::onClick);
        findViewById(2131296696).setOnClickListener(this::onClick);
        findViewById(2131296697).setOnClickListener(this::onClick);
        findViewById(2131296698).setOnClickListener(this::onClick);
        findViewById(2131296699).setOnClickListener(this::onClick);
        findViewById(2131296700).setOnClickListener(this::onClick);
        findViewById(2131296802).setOnClickListener(this::onClick);
        findViewById(2131296707).setOnClickListener(this::onClick);
        findViewById(2131296689).setOnClickListener(this::onClick);
        findViewById(2131296688).setOnClickListener(this::onClick);
        findViewById(2131296760).setOnClickListener(this::onClick);
        findViewById(2131296759).setOnClickListener(this::onClick);
        findViewById(2131296752).setOnClickListener(this::onClick);
        findViewById(2131296723).setOnClickListener(this::onClick);
        findViewById(2131296724).setOnClickListener(this::onClick);
        findViewById(2131296746).setOnClickListener(this::onClick);
        findViewById(2131296714).setOnClickListener(this::onClick);
        findViewById(2131296701).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        // Only the first branch whose literal equals this id runs, so each click opens at most one
        // dialog.
        int viewId = view.getId();
        if (viewId == 2131296688) {
            // Opens the cash reward dialog with a fixed scene key and event code, the same pair
            // the next branch reuses.
            CashRewardDialog.showCashRewardDialog(this, "cashreward_wx", "E752", null);
        } else if (viewId == 2131296689) {
            WechatRewardDialog.showWechatRewardDialog(this, "cashreward_wx", "E752", 1, "https://images.example/avatar/0", null);
        } else if (viewId == 2131296694) {
            TwoButtonDialog.showTwoButtonDialog(this, null);
        } else if (viewId == 2131296695) {
            CoinRewardDialog.showDefaultCoinRewardDialog(this, "coin_verticalvideo_count", "E752", 123456, "壹贰叁肆伍陆柒捌玖拾", null);
        } else if (viewId == 2131296696) {
            // Both Callback methods are left empty, so the close and get actions in the daily
            // surprise dialog trigger nothing in this activity.
            DailySurpriseDialog.showDailySurprise(this, 111, "E752", null, new DailySurpriseDialog.Callback() {
                @Override
                public void close() {

                }

                @Override
                public void get() {

                }
            });
        } else if (viewId == 2131296697) {
            ConfirmDialog.showConfirmDialog(this, null);
        } else if (viewId == 2131296698) {
            LoadingDialog.createLoadingDialog(this);
        } else if (viewId == 2131296699) {
            SignInDialog.showSignInDemo(this);
        } else if (viewId == 2131296700) {
            AmountDialog.showAmountDialog(this, 1234, null);
        } else if (viewId == 2131296701) {
            // The coin coupon sample passes null as its third argument and the numbers 100 and 20;
            // its close and get callbacks are empty like the daily surprise ones.
            CoinCouponDialog.showCoinCouponDialog(this, "cashreward_visitor", null, 100, 20, "好开心", new CoinCouponDialog.CoinCouponCallback() {
                @Override
                public void close() {

                }

                @Override
                public void get() {

                }
            });
        } else if (viewId == 2131296707) {
            FloatingBallCoinsDialog.showFloatingBallCoins(this, "coin_floatball", "E606", 100, "sdsdsdsdsdsd", null);
        } else if (viewId == 2131296714) {
            // Shows an interstitial ad directly rather than a dialog, using a fixed scene key and
            // event code.
            DialogAdHelper.showInterstitial(this, "cashreward_visitor", "E753");
        } else if (viewId == 2131296752) {
            EarningsNoticeDialog.showEarningsNotice(this, null);
        } else if (viewId == 2131296802) {
            // All three RewardDialog callbacks are empty, so onAction, close and get do nothing
            // here.
            RewardDialog.show(this, "adsd", "E752", "恭喜上次获得金币", "已自动兑换现金0.02元", 121212, "200", new RewardDialog.Callback() {
                @Override
                public void onAction() {

                }

                @Override
                public void close() {

                }

                @Override
                public void get() {

                }
            });
        } else if (viewId == 2131296723) {
            // These two branches delegate to the CashRewardManager singleton's own test entry
            // points instead of building a dialog here.
            CashRewardManager.getInstance().showTestWxReward();
        } else if (viewId == 2131296724) {
            CashRewardManager.getInstance().showTestManualResult();
        }
    }
}
