/*
 * One daily time window read from JSON. isVailRange turns both "HH:mm" strings into minutes after
 * midnight and compares them with the calendar's hour and minute. Equality and hashing use the two
 * raw strings, so "9:00" and "09:00" count as different periods.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Objects;

/**
 * A daily time window ("HH:mm" to "HH:mm", end exclusive) in which a ball is valid. A window whose
 * end is before its start runs over midnight.
 */
@Keep
public class BallPeriod {
    @Expose
    @SerializedName("startTime")
    private String startTime;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    /**
     * 09:00 to 17:00 at 12:30 gives 540 <= 750 < 1020, so it holds. For 22:00 to 06:00, start 1320
     * is greater than end 360, so 00:30 (30) holds because 30 < 360. Equal start and end never
     * hold.
     */
    public boolean isVailRange(Calendar c) {
        int start = toMinutes(startTime);
        int end = toMinutes(endTime);
        // An unparsable bound makes the whole period invalid instead of open-ended.
        if (start < 0 || end < 0) {
            return false;
        }
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // Seconds are ignored: at 16:59:59 a window ending at 17:00 still holds, and at 17:00:00
        // it no longer does.
        return start <= end ? now >= start && now < end : now >= start || now < end;
    }

    /**
     * Null, a missing colon and non-numeric parts all throw RuntimeExceptions and give -1. Values
     * are not range-checked, so "24:00" gives 1440 and "9:5" gives 545.
     */
    private static int toMinutes(String hhmm) {
        try {
            String[] parts = hhmm.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BallPeriod)) return false;
        BallPeriod that = (BallPeriod) o;
        return Objects.equals(startTime, that.startTime) && Objects.equals(endTime, that.endTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime);
    }

    @Override
    public String toString() {
        return "BallPeriod{" + startTime + "-" + endTime + '}';
    }
}
