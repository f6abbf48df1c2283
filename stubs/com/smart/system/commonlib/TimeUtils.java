// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** A day, such as 2024-05-01; one instance per thread since SimpleDateFormat is not thread safe. */
    public static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    public static Date toDate(long millis) {
        return new Date(millis);
    }
}
