/*
 * Introduction screen opened from the prompt dialog's option 1. Its confirm button closes it,
 * opens SetPasswordActivity, and reports start_minors_mode.
 */
package com.smart.app.jijia.xin.light.worldStory.minors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.activity.BaseActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.ui.StreamClickListener;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.app.jijia.xin.light.worldStory.R;

public class ReadMeActivity extends BaseActivity implements View.OnClickListener{

    private TextView startButton;

    public static void start(Activity from) {
        Intent intent=new Intent(from, ReadMeActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Back only closes the screen and leaves the mode unchanged.
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, Color.WHITE, Color.WHITE, true);
        setContentView(2131427362);

        startButton = findViewById(R.id.btnConfirm);
        DrawableUtil.setGradientDrawable(startButton, Integer.MAX_VALUE, 0xff0ccf1f, 0xffffffff, Color.WHITE);

        startButton.setOnClickListener(new StreamClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Finishing before the start leaves only the password screen open, so backing out
                // of it skips this introduction.
                finish();

                SetPasswordActivity.start(ReadMeActivity.this);
                EventReporter.reportMinorsModeBtnClick("start_minors_mode");
            }
        });
    }
}
