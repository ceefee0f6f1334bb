/*
 * Maps a date to a constellation name by comparing its day with a per-month cutoff held in two
 * parallel tables. A null date gives an empty string.
 */
package com.evdeza.xchat_core.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 由生日算星座
 */
public class StarUtils {
    /**
     * Cutoff day for each month, indexed by month minus one. A day below the cutoff keeps the
     * month's own sign, otherwise the next one; for example, March 21 is not below DAY_ARR[2]=21,
     * so it returns CONSTELLATIONS[3].
     */
    private static final int[] DAY_ARR = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Thirteen entries, so that December on or after its cutoff reads index 12. For example,
     * December 25 is not below 22, so index 12 is returned, which repeats the first name.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    public static String getConstellation(Date date) {
        if (date == null) {
            return "";
        }
        // Calendar.getInstance uses the default time zone, so the same Date can fall on a
        // different day, and thus a different sign, on another device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day < DAY_ARR[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
