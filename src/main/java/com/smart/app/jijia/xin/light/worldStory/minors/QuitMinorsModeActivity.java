/*
 * Screen for leaving minors mode. When VerifyCodeView reports a complete code, MinorsModeManager
 * checks it against the stored password. A match quits the mode and relaunches MainActivity, while
 * a mismatch clears the input for another try. A forgot-password link closes this screen and opens
 * ForgotPasswordActivity.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.ui.StreamClickListener;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.VerifyCodeView;
import com.smart.app.jijia.xin.light.worldStory.R;

public class QuitMinorsModeActivity extends BaseActivity implements View.OnClickListener{

    private VerifyCodeView codeView;

    /**
     * Reacts only to the forgot-password view and ignores every other id.
     */
    private StreamClickListener clickListener = new StreamClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.tvForgotPassword == v.getId()) {
                // 点击[忘记密码]
                DebugLogUtil.d("QuitMinorsMode", "点击[忘记密码]");
                // finish comes before start, so backing out of the forgot-password screen does not
                // return here.
                finish();
                ForgotPasswordActivity.start(QuitMinorsModeActivity.this);
                EventReporter.reportMinorsModeBtnClick("forgot_password");
            }
        }
    };

    /**
     * Checks the code first, and quitMinorsMode then repeats the same test, so its boolean result
     * is not read here.
     */
    private void verifyAndQuit(String code) {
        MinorsModeManager manager = MinorsModeManager.getInstance();

        if (manager.checkPassword(code)) {
            manager.quitMinorsMode(QuitMinorsModeActivity.this, code);
            // Uses the application context because this activity finishes right after the toast is
            // shown.
            CommonUtils.showToast(getApplicationContext(), "青少年模式已退出", Toast.LENGTH_LONG, Gravity.CENTER);
            finish();
        } else {
            CommonUtils.showToast(getApplicationContext(), "密码错误，请重试", Toast.LENGTH_LONG, Gravity.CENTER);
            // Clearing the input lets the user enter the full code again, which fires onComplete
            // once more.
            codeView.clear();
        }
    }

    public static void start(Activity from) {
        Intent intent=new Intent(from, QuitMinorsModeActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btnBack == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, Color.WHITE, Color.WHITE, true);
        setContentView(2131427361);

        findViewById(R.id.tvForgotPassword).setOnClickListener(clickListener);
        codeView = findViewById(R.id.viewCode);

        codeView.setListener(new VerifyCodeView.CompleteListener() {
            @Override
            public void onComplete(String code) {
                DebugLogUtil.d("QuitMinorsMode", "onComplete");
                verifyAndQuit(code);
            }
        });
    }
}
