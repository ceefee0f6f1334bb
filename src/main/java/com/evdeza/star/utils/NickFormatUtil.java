package com.evdeza.star.utils;

import android.text.TextUtils;

/**
 * 昵称显示处理：替换换行等控制字符，过长截断。
 */
public class NickFormatUtil {
    private static final int MAX_NICK_LENGTH = 10;
    private static final String FILTER_REGEX = "[\\r\\n\\t\\u0000-\\u001f]";

    public static String getFilterRegex() {
        return FILTER_REGEX;
    }

    /**
     * 过滤控制字符，null 返回空串
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll(FILTER_REGEX, "?");
    }

    /**
     * 过滤并把超过 10 个字符的昵称截断加省略号
     */
    public static String formatNick(String nick) {
        String formatted = format(nick);
        if (formatted.length() > MAX_NICK_LENGTH) {
            return formatted.substring(0, MAX_NICK_LENGTH) + "...";
        }
        return formatted;
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }

    /**
     * 16-19 位数字的银行卡号
     */
    public static boolean isBankCard(String card) {
        return !TextUtils.isEmpty(card) && card.replace(" ", "").matches("^\\d{16,19}$");
    }
}
