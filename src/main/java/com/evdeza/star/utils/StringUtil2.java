/*
 * Provides a blank check and a count formatter that abbreviates values of ten thousand and above
 * in units of 万.
 */
package com.evdeza.star.utils;

import java.text.DecimalFormat;

public class StringUtil2 {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 万以上显示为 x.x万
     */
    public static String formatNumber(long number) {
        if (number >= 10000) {
            // 12345 gives 1.2345, formatted as "1.2万". 10000 gives "1万" because # drops the
            // trailing zero.
            return new DecimalFormat("#.#").format(number / 10000.0) + "万";
        }
        return String.valueOf(number);
    }

    public static String formatNumber(double number) {
        // The cast truncates toward zero, so 9999.9 gives "9999".
        return formatNumber((long) number);
    }
}
