/*
 * Fans out the system's once-a-minute ACTION_TIME_TICK broadcast to in-process listeners. register
 * attaches one receiver to the Application, and each tick it receives is passed to the listeners
 * in the list.
 */
package com.smart.app.jijia.xin.light.worldStory;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeChangedManager {
    private static TimeChangedManager INSTANCE = new TimeChangedManager();
    /**
     * Guards register so that repeated calls do not attach a second receiver, which would deliver
     * every tick twice.
     */
    private boolean receiverRegistered = false;

    public static interface OnTimeChangedListener {
        void onTimeTick();
    }

    private List<OnTimeChangedListener> listeners = new ArrayList<>();

    private TimeChangedManager() {

    }

    public static TimeChangedManager getInstance() {
        return INSTANCE;
    }

    private void notifyTimeTick() {
        if (!CommonUtils.isEmpty(listeners)) {
            // Walking from the end lets a listener remove itself during onTimeTick without the
            // loop skipping another listener, which a forward index would do after the list
            // shifts.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onTimeTick();
            }
        }
    }

    public void addListener(OnTimeChangedListener listener) {
        CommonUtils.addIfAbsent(listeners, listener);
    }

    /**
     * Registers on the Application so the receiver is not tied to any one Activity;
     * ACTION_TIME_TICK is only delivered to receivers registered in code like this, not to ones
     * declared in the manifest.
     */
    public void register(Application app) {
        if (receiverRegistered) {
            return;
        }

        receiverRegistered = true;
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    DebugLogUtil.d("TimeChangedManager", "onReceive ACTION_TIME_TICK");
                    notifyTimeTick();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        app.registerReceiver(receiver, intentFilter);
    }
    public void removeListener(OnTimeChangedListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }
}
