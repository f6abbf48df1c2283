// Stand-in for the maker's analytics, written for this project: it only logs each event.
package com.smart.system.commonlib.analysis;

import android.content.Context;

/** The same analytics as EventTracker under its other name. */
public class StatsAgent {

    public static void onEvent(Context context, String eventId, DataMap data) {
        EventTracker.onEvent(context, eventId, data);
    }

    public static void onEventValue(Context context, String eventId, DataMap data, int value) {
        EventTracker.onEventValue(context, eventId, data, value);
    }
}
