/*
 * Forwards the millisecond span and precision to ConstellationUtils.formatDuration and returns its
 * result.
 */
package com.evdeza.star.utils;

/**
 * 时间差文字
 */
public class TimeUtils {

    /**
     * 毫秒时间差转为“x天x小时x分x秒”，precision 为最多显示的单位数
     */
    public static String getFitTimeSpan(long millis, int precision) {
        return ConstellationUtils.formatDuration(millis, precision);
    }
}
