package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.smart.app.jijia.xin.light.worldStory.ui.main.MineFragment;

/**
 * The settings page: hosts MineFragment, whose back button closes it.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MineFragment.newInstance())
                    .commit();
        }
    }
}
