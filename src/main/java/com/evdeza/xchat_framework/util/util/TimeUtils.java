/*
 * Formats millisecond values either as an mm:ss duration or with a date pattern, and builds
 * chat-style relative labels. The four-argument formatTime compares the target with now, today and
 * yesterday in the default calendar and uses the two-argument form for the text.
 */
package com.evdeza.xchat_framework.util.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {
    /** formatTime(long, String) 的时长格式：分:秒 */
    public static final String PATTERN_MIN_SEC = "min:sec";

    /**
     * Minute and hour in milliseconds, used to bucket elapsed time.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * pattern 为 "min:sec" 时把 time 当作毫秒时长，输出 mm:ss；否则把 time 当作毫秒时间戳按 SimpleDateFormat 格式化
     */
    public static String formatTime(long time, String pattern) {
        if (PATTERN_MIN_SEC.equals(pattern)) {
            // Negative durations clamp to 0, and minutes are not capped at 59: 3725000 ms gives
            // 3725 s, shown as "62:05".
            long totalSeconds = Math.max(0, time) / 1000;
            return String.format(Locale.CHINA, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
        }
        // Any other pattern goes to SimpleDateFormat, which throws IllegalArgumentException on an
        // invalid pattern and NullPointerException on null.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 显示消息/动态的时间。
     *
     * @param timeMillis 毫秒时间戳
     * @param friendly   为 true 时一小时内显示“刚刚”“x分钟前”，今天内显示“x小时前”
     * @param withTime   为 true 时更早的日期后面带上“HH:mm”
     */
    public static String formatTime(Context context, long timeMillis, boolean friendly, boolean withTime) {
        long now = System.currentTimeMillis();
        // A negative diff, meaning a future timestamp, skips the friendly branch.
        long diff = now - timeMillis;
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        boolean sameYear = today.get(Calendar.YEAR) == target.get(Calendar.YEAR);
        // Same day also requires the same year, since DAY_OF_YEAR repeats every year.
        boolean sameDay = sameYear && today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);

        if (friendly && diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                return (diff / MINUTE) + "分钟前";
            }
            if (sameDay) {
                // Example: with now at 10:00 and the target at 07:30, diff is 2.5 hours, and
                // integer division shows "2小时前".
                return (diff / HOUR) + "小时前";
            }
        }
        // Reached when friendly is off, the time is in the future, or it is over an hour old but
        // not today. Today always shows HH:mm, even when withTime is false.
        if (sameDay) {
            return formatTime(timeMillis, "HH:mm");
        }
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day through Calendar handles year boundaries, so the first day of a year
        // compares with the last day of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return withTime ? "昨天 " + formatTime(timeMillis, "HH:mm") : "昨天";
        }
        // The year is omitted only within the current calendar year.
        String datePattern = sameYear ? "MM-dd" : "yyyy-MM-dd";
        return formatTime(timeMillis, withTime ? datePattern + " HH:mm" : datePattern);
    }
}
