package com.smart.app.jijia.xin.light.worldStory;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.app.jijia.xin.light.worldStory.activity.AbsSplashAdActivity;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.minors.MinorsModeManager;
import com.smart.app.jijia.xin.light.worldStory.ui.lifecycle.ActivityLifecycleListener;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.util.oaid.OAIdUtils;

/**
 * The manifest's Application. It starts the process-wide parts that nothing else starts; the
 * parts that need the user's consent start in onPrivacyAgreed.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static MyApplication instance;
    private static Handler mainHandler;
    private static String channel;
    private boolean privacyAgreed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        DebugLogUtil.d(TAG, "onCreate channel:" + getChannel());
        AliveDaysUtils.initAliveDays();
        TimeChangedManager.getInstance().register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        registerActivityLifecycleCallbacks(new AbsSplashAdActivity.ForegroundTracker());
        // A forgotten-password quit asked for on an earlier day takes effect at this start.
        MinorsModeManager.getInstance().init();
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
        DataModel.getInstance().initOnce();
        EventReporter.reportActive();
        OAIdUtils.requestOaid(this, new Callback<String>() {
            @Override
            public void call(String oaid) {
                EventReporter.reportGetOaid(oaid);
            }
        });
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
    public static synchronized String getChannel() {
        if (channel == null) {
            channel = CommonUtils.getChannelId(instance, "default");
        }
        return channel;
    }
}
