/*
 * Formats and parses the yyyy-MM-dd day key, counts calendar days between two dates, and turns
 * millisecond durations and second counts into text. The key formatter is held per thread.
 * getCurDateString takes its date from TimeUtil's clock, while daysBetween relies on startOfDay,
 * which uses Calendar in the device's default time zone.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The day key (yyyy-MM-dd, local time) that daily records are stored under, and the duration
 * texts.
 */
public class DateUtils {
    /**
     * One formatter per thread, because a SimpleDateFormat keeps mutable state while it parses and
     * formats.
     */
    public static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    /** Today's day key on the server-corrected clock. */
    public static String getCurDateString() {
        return DATE_FORMAT.get().format(TimeUtil.getCurrentDate());
    }

    @Nullable
    public static Date parseDate(@Nullable String date) {
        if (date == null) {
            return null;
        }
        try {
            return DATE_FORMAT.get().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Calendar days from start to end, e.g. 23:00 to 01:00 the next day is 1. */
    public static int daysBetween(Date start, Date end) {
        // Rounding instead of truncating absorbs a day that is 23 or 25 hours long across a
        // daylight-saving change.
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / 86400000d);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** e.g. 330000 ms gives "5分30秒", 3720000 gives "1小时2分0秒". */
    public static String formatDuration(long millis) {
        // Sub-second remainders are dropped, so 999 ms gives "0秒".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分" + seconds % 60 + "秒";
        }
        return minutes > 0 ? minutes + "分" + seconds % 60 + "秒" : seconds + "秒";
    }

    /** e.g. 75 gives "01:15", 3675 gives "1:01:15". */
    public static String formatCountDown(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
