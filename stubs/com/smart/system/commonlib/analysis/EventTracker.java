// Stand-in for the maker's analytics, written for this project: it only logs each event.
package com.smart.system.commonlib.analysis;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void onEvent(Context context, String eventId, DataMap data) {
        Log.i(TAG, "onEvent " + eventId + " " + data);
    }

    public static void onEventValue(Context context, String eventId, DataMap data, int value) {
        Log.i(TAG, "onEventValue " + eventId + " " + data + " value=" + value);
    }
}
