/*
 * Whitespace-aware emptiness test, stricter than TextUtils.isEmpty: "  " or a lone tab counts as
 * empty.
 */
package com.evdeza.xchat_framework.util.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null) return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }
}
