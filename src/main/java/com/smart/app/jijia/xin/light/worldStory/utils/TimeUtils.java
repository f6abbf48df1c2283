/*
 * Compares two epoch times by their yyyy-MM-dd keys in the default time zone, so 23:59 and 00:01
 * of the next day count as changed.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import java.util.Date;

public class TimeUtils {
    /** True when the two times fall on different day keys. */
    public static boolean isDayChanged(long time1, long time2) {
        return !DateUtils.DATE_FORMAT.get().format(new Date(time1)).equals(DateUtils.DATE_FORMAT.get().format(new Date(time2)));
    }
}
