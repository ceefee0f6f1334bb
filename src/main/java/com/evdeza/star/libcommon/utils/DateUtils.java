/*
 * Formats the current moment as year-month-day in the device's default time zone, with a new
 * formatter on each call so no formatter state is shared between threads.
 */
package com.evdeza.star.libcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期
 */
public class DateUtils {

    /**
     * 今天的日期，如 2019-05-01
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
