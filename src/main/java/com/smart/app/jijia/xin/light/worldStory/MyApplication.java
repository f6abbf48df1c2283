package com.smart.app.jijia.xin.light.worldStory;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils2;

/**
 * The manifest's Application. It starts the process-wide parts that nothing else starts; the
 * parts that need the user's consent start in onPrivacyAgreed.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static MyApplication instance;
    private static Handler mainHandler;
    private boolean privacyAgreed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        DebugLogUtil.d(TAG, "onCreate channel:" + getChannel());
        AliveDaysUtils.initAliveDays();
        TimeChangedManager.getInstance().register(this);
    }

    /**
     * Called by MainActivity on every launch once consent is known; the work runs once a process.
     */
    public void onPrivacyAgreed() {
        if (privacyAgreed) {
            return;
        }
        privacyAgreed = true;
        DebugLogUtil.d(TAG, "onPrivacyAgreed");
    }

    /**
     * Activation is reported only after the user has agreed to the privacy policy.
     */
    public boolean shouldReportActive() {
        return LocalStore.getBoolean("user_auth", false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** The channel_id of the "channel" asset, "default" without one. */
    public static String getChannel() {
        return CommonUtils2.getChannelId(instance, "default");
    }
}
