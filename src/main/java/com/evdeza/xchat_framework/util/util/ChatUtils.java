/*
 * Lenient string-to-number helpers for account strings: null, blank-padded and non-numeric input
 * all map to zero instead of throwing.
 */
package com.evdeza.xchat_framework.util.util;

import android.text.TextUtils;

/**
 * 聊天里的帐号、数字转换(云信帐号即用户 uid 的字符串)
 */
public class ChatUtils {

    /**
     * 帐号转成 uid，不是数字时为 0
     */
    public static long parseAccount(String account) {
        return toLong(account);
    }

    /**
     * 去掉首尾空白的帐号，null 时为空串
     */
    public static String formatAccount(String account) {
        return account == null ? "" : account.trim();
    }

    public static long toLong(String value) {
        // null or zero-length input returns 0 directly. Whitespace-only input is trimmed, then
        // fails parsing and also gives 0.
        if (TextUtils.isEmpty(value)) return 0L;
        try {
            // Example: " 12345 " gives 12345, while "12a" or a value above Long.MAX_VALUE gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int toInteger(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            // Values outside int range, such as "3000000000", also return 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
