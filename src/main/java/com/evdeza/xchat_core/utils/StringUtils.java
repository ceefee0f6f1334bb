/*
 * Null-tolerant string helpers: a blank check and integer parsing with a fallback value.
 */
package com.evdeza.xchat_core.utils;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static int toInt(String str, int defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        try {
            // Trims before parsing, so " 42 " gives 42. Text such as "4.2", or a value beyond int
            // range, makes parseInt throw and returns defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
