/*
 * Splits the day into three fixed hour windows. fillTimePeriod reads the current time once and
 * writes into a caller-owned TimePeriod: the window that holds now, the next window to start, and
 * the milliseconds to the end of one and the start of the other. It shares one static Calendar and
 * writes the caller's object, so concurrent calls must be kept apart.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Computes the current and next meal window from the current hour.
 */
public class MealTimePeriods {
    /**
     * Hour windows are [start, end): {6, 10} covers 06:00 to 09:59:59. Indexes match MEAL_NAMES
     * and the threeMeals status list.
     */
    private final static int[][] PERIODS = {
            {6, 10}, {11, 14}, {17, 22}};
    /**
     * Indexed by curIndex or nextIndex, e.g. index 1 is the lunch name.
     */
    private final static String[] MEAL_NAMES = {"早餐", "午餐", "晚餐",};

    /**
     * Shared and mutated by each fillTimePeriod call, so that method must not run on several
     * threads at once.
     */
    private final static Calendar CALENDAR = Calendar.getInstance();

    @Nullable
    public static String getMealName(Integer index) {
        // A null index or one outside 0 to 2 gives null, e.g. 3 gives null.
        return (index != null && index < MEAL_NAMES.length && index >= 0) ? MEAL_NAMES[index] : null;
    }

    /**
     * Resets the window fields on every call. After it returns, nextPeriod is never null.
     */
    public static TimePeriod fillTimePeriod(@NonNull TimePeriod timePeriod) {
        Calendar calendar = CALENDAR;
        // Uses TimeUtil's clock rather than the system clock, so whatever time TimeUtil reports is
        // what the windows follow.
        calendar.setTimeInMillis(TimeUtil.currentTimeMillis());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        timePeriod.curHour = hour;
        timePeriod.curMinute = minute;
        timePeriod.curSecond = second;

        timePeriod.curPeriod = null;
        timePeriod.curIndex = null;
        timePeriod.nextPeriod = null;

        // Windows are listed in ascending order, so the first window whose start is later than the
        // hour is the nearest one today. At 10:xx no window holds (10 is not below 10), and the
        // next is {11, 14} with index 1.
        for (int i = 0; i < PERIODS.length; i++) {
            int[] period = PERIODS[i];
            // The null check keeps the first matching window.
            if (timePeriod.curPeriod == null && hour >= period[0] && hour < period[1]) {
                timePeriod.curPeriod = period;
                timePeriod.curIndex = i;
            }

            // 取今天之内最近的下一个时间段
            if (timePeriod.nextPeriod == null && hour < period[0]) {
                timePeriod.nextPeriod = period;
                timePeriod.nextIndex = i;
            }
        }

        // Also covers times inside dinner: at 17:30 curPeriod is dinner and nextPeriod is
        // breakfast. At 06:xx breakfast holds and the next is lunch, because the start hour has
        // already passed.
        if (timePeriod.nextPeriod == null) {
            // After the last window's start hour, the next window is tomorrow's breakfast.
            timePeriod.nextPeriod = PERIODS[0];
            timePeriod.nextIndex = 0;
        }

        // 当前任务剩余时长
        if (timePeriod.curPeriod != null) {
            // At 12:30:15 in {11, 14}: (2 × 3600 − 1815) s = 5385 s = 5,385,000 ms. At most
            // 86,400,000 fits in an int.
            timePeriod.toEndTime = ((timePeriod.curPeriod[1] - hour) * 60 * 60 - (minute * 60 + second)) * 1000;
        }

        // 下一次开始时长
        boolean nextDay = timePeriod.nextPeriod[0] < hour;
        // At 23:10:00 the next window {6, 10} is tomorrow, so (6 + 24 - 23) × 3600 - 600 = 24,600
        // s, or 24,600,000 ms. The int result is widened to long only when it is assigned.
        timePeriod.toStartTime = ((timePeriod.nextPeriod[0] + (nextDay ? 24 : 0) - hour) * 60 * 60 - (minute * 60 + second)) * 1000;

        return timePeriod;
    }

    /**
     * curPeriod and curIndex are null outside a window. toEndTime is only refreshed inside a
     * window, so outside one it keeps its previous value.
     */
    public static class TimePeriod {
        /**
         * 时间段
         */
        @Nullable
        public int[] curPeriod;

        /**
         * Points to the static array inside PERIODS itself, so a caller that writes to it changes
         * the windows for every later call. The same holds for curPeriod.
         */
        public int[] nextPeriod;

        /**
         * 当前时间
         */
        int curHour;
        int curMinute;
        int curSecond;
        /**
         * Milliseconds until the current window closes.
         */
        public long toEndTime;
        /**
         * Milliseconds until the next window opens. fillTimePeriod always refreshes it.
         */
        public long toStartTime;

        /**
         * 当前时间段的索引
         */
        @Nullable
        public Integer curIndex;
        /**
         * Primitive and always written by fillTimePeriod, because nextPeriod always ends up set.
         */
        public int nextIndex;

        @Override
        public String toString() {
            // The two indexes are left out of the log line.
            return "TimePeriod{" +
                    "curTimePeriod=" + Arrays.toString(curPeriod) +
                    ", nextTimePeriod=" + Arrays.toString(nextPeriod) +
                    ", curHour=" + curHour +
                    ", curMinute=" + curMinute +
                    ", curSecond=" + curSecond +
                    ", toEndTime=" + toEndTime +
                    ", toStartTime=" + toStartTime +
                    '}';
        }
    }
}
