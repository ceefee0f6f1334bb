/*
 * Masking helper that clamps both bounds to the string before replacing characters.
 */
package com.evdeza.star.libcommon.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 把 [start, end) 位置的字符换成 '*'，如 mask("13812345678", 3, 7) -> "138****5678"；
     * 位置超出长度时只遮盖已有部分
     */
    public static String mask(String str, int start, int end) {
        if (str == null) return "";
        int s = Math.max(0, Math.min(start, str.length()));
        // An end below start collapses to an empty range, so mask("abc", 2, 1) returns "abc"; a
        // negative start is treated as 0.
        int e = Math.max(s, Math.min(end, str.length()));
        StringBuilder sb = new StringBuilder(str);
        for (int i = s; i < e; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }
}
