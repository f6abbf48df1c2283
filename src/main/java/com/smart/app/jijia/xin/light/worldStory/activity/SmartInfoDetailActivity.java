/*
 * Extends the info-stream library's web detail page with task tracking. onCreate adds a hidden
 * task icon to the action bar and a hidden tips bar to the content, then passes both to a
 * DetailPageController along with the position id and the task type from the intent. Touch events,
 * resume, pause, stop, finish, back and destroy are each forwarded to that controller, which
 * records the stay length.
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

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.detail.DetailPageController;
import com.smart.app.jijia.xin.light.worldStory.ui.TaskTipsView;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.module.console.ConsoleHelper;

public class SmartInfoDetailActivity extends com.smart.system.infostream.ui.webDetail.SmartInfoDetailActivity {
    private DetailPageController statsTracker = new DetailPageController(TAG);

    /**
     * 触摸事件(点击、滑动等)统计
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is seen by the controller before normal dispatch, and the result of normal
        // dispatch is returned unchanged.
        statsTracker.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 当前页面结束时间
     */
    @Override
    public void finish() {
        // The stay length is saved before super.finish() so it is recorded while the page is still
        // open.
        statsTracker.saveStayLength();
        super.finish();
    }

    /**
     * 当前页面结束时间
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed(), which may already have finished the page and so
        // called saveStayLength through finish().
        statsTracker.saveStayLengthOnBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Same "IntentParams" key RewardNewsActivity's feed supplies through getExtra. The value
        // is -1 when absent.
        int taskType = intent.getIntExtra("IntentParams", -1);

        ImageView ivTask = new ImageView(getActivity());
        ivTask.setImageResource(R.drawable.icon_integral);
        // Both views are added hidden, and this class never shows them. Their visibility is left
        // to the controller they are bound to.
        ivTask.setVisibility(View.GONE);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        mBinding.actionBar.addView(ivTask, iconParams);

        TaskTipsView tipsView = new TaskTipsView(getActivity());
        tipsView.setVisibility(View.GONE);
        tipsView.setBackgroundColor(0xFFFF4444);

        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBinding.llContent.addView(tipsView, tipsParams);

        statsTracker.bindViews(ivTask, tipsView);
        // Must run after bindViews so the controller has its views when the page is set up.
        statsTracker.initPage(this, null, mIntentParams.getPosId(), taskType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsTracker.onResume();
        // 调试Log
        if (DebugLogUtil.isDebug() && !ConsoleHelper.isAttached(this)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DrawableUtil.dp2px(this, 150), DrawableUtil.dp2px(this, 150));
            lp.gravity = Gravity.END;
            ConsoleHelper.attach(this, mBinding.rootView, lp);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        statsTracker.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        statsTracker.saveStayLengthOnStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        statsTracker.onDestroy();
    }
}
