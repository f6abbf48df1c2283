/*
 * Two-step password entry for turning minors mode on. The first complete code from VerifyCodeView
 * is held in memory, and the view is cleared for a repeat entry. A matching second code starts the
 * mode through MinorsModeManager, which saves it and relaunches MainActivity. A mismatch keeps the
 * first code and clears only the input, so the user retries the confirmation, not the first entry.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.VerifyCodeView;
import com.smart.app.jijia.xin.light.worldStory.R;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private Handler handler = new Handler(Looper.getMainLooper());
    private VerifyCodeView codeView;

    /**
     * Switches onPasswordEntered from capture to confirm. It is never reset to false, so after a
     * mismatch the screen stays on the confirm step.
     */
    private boolean confirmingStep = false;
    /**
     * Holds the first entry in memory only, so it is lost with the step flag if the activity is
     * recreated.
     */
    private String password;

    private TextView titleView;
    private TextView descriptionView;

    private void showConfirmStep() {
        confirmingStep = true;
        titleView.setText("确认密码");
        descriptionView.setText("请再次输入刚才的四位密码");
        codeView.clear();
    }

    private void onPasswordEntered(String code) {
        if (!confirmingStep) {
            // Any complete code is taken as the first entry, and its length and content are not
            // checked here.
            password = code;
            showConfirmStep();
        } else { // confirm
            // A null second code fails, and so does any code compared against a null first entry.
            if (code != null && code.equals(password)) { // password verified
                CommonUtils.showToast(getApplicationContext(), "青少年模式已开启", Toast.LENGTH_LONG, Gravity.CENTER);

                // The toast uses the application context, and startMinorsMode launches
                // MainActivity on a cleared task before this screen calls finish.
                MinorsModeManager.getInstance().startMinorsMode(SetPasswordActivity.this, code);
                finish();
            } else {
                CommonUtils.showToast(getApplicationContext(), "与刚才输入的密码不一致", Toast.LENGTH_LONG, Gravity.CENTER);
                codeView.clear();
            }
        }
    }

    public static void start(Activity from) {
        Intent intent=new Intent(from, SetPasswordActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, Color.WHITE, Color.WHITE, true);
        setContentView(2131427364);

        codeView = findViewById(R.id.viewCode);
        titleView = findViewById(R.id.tvTitle);
        descriptionView = findViewById(R.id.tvDescription);

        codeView.setListener(new VerifyCodeView.CompleteListener() {
            @Override
            public void onComplete(String code) {
                DebugLogUtil.d("SetPassword", "onComplete");
                onPasswordEntered(code);
            }
        });
    }
}
