/*
 * Checks that the day key and the current time come from the date given to TimeUtil.setServerDate,
 * moved on by the Robolectric clock, rather than from the device's own date.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    @After
    public void tearDown() {
        // Puts the server date back to now so the 2030 date does not reach other tests.
        TimeUtil.setServerDate(new Date());
    }

    @Test
    public void dayKeyFollowsTheServerClockNotTheDevice() {
        Calendar server = Calendar.getInstance();
        // 23:59:50 plus the 20 s advance below is 00:00:10 on 2030-01-02.
        server.set(2030, Calendar.JANUARY, 1, 23, 59, 50);
        TimeUtil.setServerDate(server.getTime());
        assertEquals("2030-01-01", DateUtils.getCurDateString());

        // The clock runs on from the server's time: 20 s later it is the next day.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        assertEquals("2030-01-02", DateUtils.getCurDateString());
        assertEquals(1, DateUtils.daysBetween(server.getTime(), TimeUtil.getCurrentDate()));
        assertEquals(server.getTimeInMillis() + 20000, TimeUtil.currentTimeMillis(), 1000);
    }
}
