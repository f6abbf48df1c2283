package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's pages: a log tag per page, the activity itself for callbacks, and
 * whether the page is paused (UiTaskManager runs queued UI tasks only on a resumed page).
 */
public class BaseActivity extends AppCompatActivity {
    protected String pageTag = getClass().getSimpleName();
    private boolean paused = true;

    public Activity getActivity() {
        return this;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }
}
