/*
 * Extends the infostream web-native detail page with task tracking. onCreate adds a hidden image
 * to the action bar and a hidden red TaskTipsView to the content area, binds both to a
 * DetailPageController and initialises it with the task type from the intent. Lifecycle callbacks,
 * finish, back press and every touch are forwarded to the controller, and when DebugLogUtil
 * reports debug mode a console window is attached on resume.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.DetailPageController;
import com.smart.app.jijia.xin.light.worldStory.ui.TaskTipsView;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.module.console.ConsoleWindow;

public class WebNativeDetailActivity extends com.smart.system.infostream.ui.webNativeDetail.WebNativeDetailActivity {
    private DetailPageController detailTracker = new DetailPageController(TAG);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The IntentParams extra selects the task type; -1 is passed on when the extra is absent.
        int taskType = intent.getIntExtra("IntentParams", -1);

        ImageView tipsView = new ImageView(getActivity());
        tipsView.setImageResource(R.drawable.bg_back2_to_homepage);
        tipsView.setVisibility(View.GONE);
        FrameLayout.LayoutParams tipsLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.gravity = Gravity.CENTER;
        // Added hidden and centred in the action bar; only the controller receives a reference to
        // it.
        mBinding.actionBar.addView(tipsView, tipsLayoutParams);

        TaskTipsView taskTipsView = new TaskTipsView(getActivity());
        taskTipsView.setVisibility(View.GONE);
        taskTipsView.setBackgroundColor(0xFFFF4444);
        LinearLayout.LayoutParams taskTipsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Appended as the last child of the content layout at full width, starting hidden.
        mBinding.llContent.addView(taskTipsView, taskTipsLayoutParams);
        detailTracker.bindViews(tipsView, taskTipsView);
        detailTracker.initPage(this, null, "custom_imgtxt_detail", taskType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailTracker.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detailTracker.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detailTracker.onResume();
        if (DebugLogUtil.isDebug()) {
            // The check stops a second console window from being added each time the page resumes.
            if (!ConsoleWindow.isShown(this)) {
                // The console button area is 150 by 150 dp, placed at the end edge 46 dp below the
                // top.
                int buttonWidth = DrawableUtil.dp2px(this, 150);
                int buttonHeight = DrawableUtil.dp2px(this, 150);
                FrameLayout.LayoutParams debugButtonLayout = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                debugButtonLayout.topMargin = DrawableUtil.dp2px(this, 46);
                debugButtonLayout.gravity = Gravity.END;
                ConsoleWindow.show(getActivity(), mBinding.rootView, debugButtonLayout);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stay length is saved at three exits, on stop, on finish and on back press, each through
        // its own controller method.
        detailTracker.saveStayLengthOnStop();
    }

    @Override
    public void finish() {
        detailTracker.saveStayLength();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        detailTracker.saveStayLengthOnBack();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The controller sees every touch before normal dispatch, including touches that a child
        // view later consumes.
        detailTracker.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
