/*
 * Shows the minor-mode reading screen, where a content feed fragment is visible only between 7:00
 * and 21:59 local time and a rest message is shown otherwise. The check runs once at creation and
 * again on every tick from TimeChangedManager, adding or removing the fragment as the hour crosses
 * the window. Tapping the title opens the quit-minor-mode screen and closes this one. The tick
 * listener is registered in onCreate and must be removed in onDestroy with the same instance.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.TimeChangedManager;
import com.smart.app.jijia.xin.light.worldStory.databinding.ActivityMinorModeBinding;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.minors.QuitMinorsModeActivity;
import com.smart.app.jijia.xin.light.worldStory.ui.StreamClickListener;
import com.smart.app.jijia.xin.light.worldStory.ui.main.SmartInfoFragment;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.system.commonlib.DrawableUtil;

import java.util.Calendar;

/**
 * 未成年人模式 Activity
 */
public class MinorModeActivity extends BaseActivity {

    private ActivityMinorModeBinding binding;
    /**
     * Kept as a field so onDestroy can unregister exactly the instance that onCreate added.
     */
    private TimeChangedManager.OnTimeChangedListener minorModeListener;

    /**
     * Non-null only while the feed fragment is attached, so repeated ticks inside the allowed
     * hours don't add it again and ticks outside them remove it only once.
     */
    private SmartInfoFragment infoFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MinorModeActivity.class));
        // Passing 0 for both animations makes the screen switch without a transition.
        activity.overridePendingTransition(0,0);
    }

    /**
     * Picks the UI from the current hour; it is called on every time tick, so each branch only
     * acts when the fragment state actually has to change.
     */
    private void updateMinorModeUiByTime() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.currentTimeMillis());

        // In debug builds the device clock replaces the time from TimeUtil, so the window can be
        // tested by changing the system time.
        if (DebugLogUtil.isDebug()) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        DebugLogUtil. e(pageTag, "updateMinorModeUiByTime hourOfDay[%d]", hourOfDay);
        // The bounds are exclusive, so hours 7 through 21 allow reading: 6:59 gives hour 6 and
        // shows the rest view, 21:59 gives 21 and shows the feed, and 22:00 shows the rest view
        // again.
        if (hourOfDay>6 && hourOfDay < 22) {
            // 7时~21时
            if (infoFragment == null) {
                infoFragment = SmartInfoFragment.newInstance("c12845f78a79168a58ceeb5805d2875e");
                // commitAllowingStateLoss lets a tick that arrives after state was saved still
                // change the fragment instead of throwing.
                getSupportFragmentManager().beginTransaction()
                        .replace(binding.contentLayout.getId(), infoFragment, "MINORS")
                        .commitAllowingStateLoss(); // 未成年模式
            }
            binding.errorView.hide();
        } else {
            // 当前不是允许阅读的时间
            binding.errorView.show("休息的时间到了!", 2131231635, null);
            if (infoFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(infoFragment)
                        .commitAllowingStateLoss();
                // Cleared so the next tick inside the allowed hours creates and adds a fresh
                // fragment.
                infoFragment = null;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar statusBarConfig = ImmersionBar.with(getActivity());
        statusBarConfig.statusBarColorInt(0xFFF2F2F2);
        statusBarConfig.statusBarDarkFont(true);
        statusBarConfig.navigationBarColorInt(Color.WHITE);
        statusBarConfig.init();

        binding = ActivityMinorModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Styles the title as a rounded, bordered white pill; Integer.MAX_VALUE as the radius
        // gives fully round ends.
        DrawableUtil.setGradientDrawable(binding.titleText, Integer.MAX_VALUE, 0xFFE6E6E6, 0xFFFFFFFF, Color.WHITE);

        binding.titleText.setOnClickListener(new StreamClickListener() {
            @Override
            public void onSingleClick(View v) {
                QuitMinorsModeActivity.start(getActivity());
                EventReporter.reportMinorsModeBtnClick("quit_minors_mode");
                // Finishing here leaves only the quit screen on top, so backing out of it does not
                // return to minor mode.
                finish();
            }
        });

        // Runs before the listener is registered so the correct view shows at once instead of
        // waiting for the first tick.
        updateMinorModeUiByTime();

        // 注册时间变化监听
        TimeChangedManager.getInstance().addListener(minorModeListener = new TimeChangedManager.OnTimeChangedListener() {
            @Override
            public void onTimeTick() {
                updateMinorModeUiByTime();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeChangedManager.getInstance().removeListener(minorModeListener); // 取消监听
    }
}
