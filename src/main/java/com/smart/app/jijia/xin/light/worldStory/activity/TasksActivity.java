/*
 * Hosts a RewardFragment under a red status bar and forwards resume, pause and destroy to
 * UiTaskManager. In debug builds it also attaches a console overlay on resume and detaches it on
 * destroy.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragment;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.module.console.ConsoleHelper;

public class TasksActivity extends BaseActivity {
    private FrameLayout contentContainer;
    private RewardFragment rewardFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setStatusBarColor(this, 0xFFF84129, Color.WHITE, true);

        setContentView(R.layout.activity_welfare_center);
        contentContainer = findViewById(R.id.fragmentContainer);

        rewardFragment = RewardFragment.newInstance();
        // commitAllowingStateLoss keeps the transaction from throwing if state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, rewardFragment, "SmartInfoFragment")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task manager gets this activity on each resume, and the matching pause and destroy
        // calls follow below.
        UiTaskManager.getInstance().handleActivityResume(this);

        if (DebugLogUtil.isDebug() && !ConsoleHelper.isAttached(this)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DrawableUtil.dp2px(this, 150), DrawableUtil.dp2px(this, 150));
            // Shifts the 150 dp overlay down by 46 dp from the container's top edge and pins it to
            // the end side.
            lp.topMargin = DrawableUtil.dp2px(this, 46);
            lp.gravity = Gravity.END;
            ConsoleHelper.attach(this, contentContainer, lp);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UiTaskManager.getInstance().handleActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiTaskManager.getInstance().handleActivityDestroy(this);
        // Detaches only in debug builds, the same condition under which onResume attaches it.
        if (DebugLogUtil.isDebug()) {
            ConsoleHelper.detach(this);
        }
    }
}
