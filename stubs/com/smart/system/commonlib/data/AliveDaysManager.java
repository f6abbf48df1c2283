// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.data;

import android.content.Context;

/** Alive and launch day counts of this install; init records today's start. */
public class AliveDaysManager {
    private static final AliveDaysManager INSTANCE = new AliveDaysManager();
    private final AliveDaysRecorder recorder = new AliveDaysRecorder();
    private AliveDaysRecorder.Storage storage;

    public static AliveDaysManager getInstance() {
        return INSTANCE;
    }

    public void setStorage(AliveDaysRecorder.Storage storage) {
        this.storage = storage;
    }

    public void init(Context context) {
        if (storage != null) {
            recorder.record(storage, System.currentTimeMillis());
        }
    }

    public int getAliveDays() {
        return recorder.aliveDays;
    }

    public int getLaunchDays() {
        return recorder.launchDays;
    }
}
