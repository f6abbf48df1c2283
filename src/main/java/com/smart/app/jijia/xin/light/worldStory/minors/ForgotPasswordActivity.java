/*
 * Screen opened from QuitMinorsModeActivity when the minors-mode password is forgotten, with a
 * confirm button that works in two taps. The first tap changes the button text and description and
 * reports too_complex. The second shows a toast, closes the screen, and asks MinorsModeManager to
 * record today's date as the request. That manager's init later turns the mode off once the
 * current date no longer matches the recorded one.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.ui.StreamClickListener;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.app.jijia.xin.light.worldStory.R;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView descriptionView;
    /**
     * False until the first confirm tap, after which the next tap sends the request. It is not
     * saved, so a recreated screen starts again at the first step.
     */
    boolean applyRequested = false;

    /**
     * Forwards the confirm button's taps from onSingleClick into onClick.
     */
    private StreamClickListener clickListener = new StreamClickListener() {
        @Override
        public void onSingleClick(View v) {
            ForgotPasswordActivity.this.onClick(v);
        }
    };

    private TextView applyButton;

    /**
     * Marks the first step done and switches the description to the request text. It runs only
     * while applyRequested is false.
     */
    private void showApplyState() {
        applyRequested = true;
        applyButton.setText("申请退出青少年模式");
        descriptionView.setText(2131624244);
    }

    public static void start(Activity from) {
        Intent intent = new Intent(from, ForgotPasswordActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnConfirm) {
            if (!applyRequested) {
                showApplyState();
                EventReporter.reportMinorsModeBtnClick("too_complex");
            } else {
                // Uses this activity as the context, because finish is called only after the toast
                // is shown.
                CommonUtils.showToast(this, "申请已发送，请于次日再来", Toast.LENGTH_LONG, null);

                finish();
                // Writes the request date and boot-relative time to storage at once. The mode
                // itself stays on until a later init sees a different date.
                MinorsModeManager.getInstance().applyForgotPasswordQuit();
                EventReporter.reportMinorsModeBtnClick("apply_quit_minors_mode");

            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, Color.WHITE, Color.WHITE, true);
        setContentView(2131427356);

        descriptionView = findViewById(R.id.tvDescription);
        // Builds the description by formatting one string resource with another as its argument.
        String text = getString(2131624243, getString(2131624138));
        descriptionView.setText(text);

        applyButton = findViewById(R.id.btnConfirm);
        DrawableUtil.setGradientDrawable(applyButton, Integer.MAX_VALUE, 0xffdfffe8, 0xffffffff, Color.WHITE);

        // Only the confirm button is wired here, and the back button id is handled in onClick.
        applyButton.setOnClickListener(clickListener);
    }
}
