/*
 * Maps a birthday to its Chinese zodiac sign name, and formats timestamps and durations as Chinese
 * text.
 */
package com.evdeza.star.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 星座与时间文字
 */
public class ConstellationUtils {
    /**
     * DAY_ARR[m] is the first day of month m (0-based) that belongs to the next sign.
     * CONSTELLATIONS repeats the first name at index 12 so December's late days have a slot.
     */
    private static final int[] DAY_ARR = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * 按生日取星座，日期无法解析时返回空串
     */
    public static String getConstellation(String date, SimpleDateFormat format) {
        try {
            Date birthday = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthday);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Example: March 21 gives month 2; day 21 is not below DAY_ARR[2] = 21, so the result
            // is CONSTELLATIONS[3]. December 25 reaches index 12.
            return day < DAY_ARR[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 时间戳（毫秒）格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. It uses the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时长（毫秒）格式化，precision 为最多显示的单位数（天、小时、分、秒）
     */
    public static String formatTime(long duration, int precision) {
        return formatDuration(duration, precision);
    }

    public static String formatDuration(long duration, int precision) {
        // Non-positive durations and precisions both give "0秒".
        if (duration <= 0 || precision <= 0) {
            return "0秒";
        }
        long[] units = {24L * 60 * 60 * 1000, 60L * 60 * 1000, 60L * 1000, 1000L};
        String[] names = {"天", "小时", "分", "秒"};
        StringBuilder sb = new StringBuilder();
        int used = 0;
        // Walks the units from days down to seconds, stopping after precision non-zero units.
        // Example: 90061000 ms with precision 2 gives "1天1小时".
        for (int i = 0; i < units.length && used < precision; i++) {
            long value = duration / units[i];
            // Zero-valued units are skipped and do not use up precision. Example: 1 day 5 min with
            // precision 2 gives "1天5分". A duration under one second yields "0秒".
            if (value > 0) {
                sb.append(value).append(names[i]);
                duration -= value * units[i];
                used++;
            }
        }
        return sb.length() == 0 ? "0秒" : sb.toString();
    }
}
