/*
 * Stores app settings in one private SharedPreferences file, obtained from the application context
 * held by BasicConfig. Writes use apply, so the disk write is asynchronous while the in-memory
 * value updates at once for later reads. Typed helpers cover the gold exchange rate, two box icon
 * URLs and the main tab index, beside generic boolean access.
 */
package com.evdeza.xchat_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdeza.xchat_framework.util.config.BasicConfig;

/**
 * 配置项的本地保存（SharedPreferences）
 */
public class SharedPreferenceUtils {
    private static final String NAME = "xchat_shared_preference";
    private static final String KEY_EXCHANGE_GOLD_RATE = "exchange_gold_rate";
    private static final String KEY_OPEN_BOX_ICON_URL = "open_box_icon_url";
    private static final String KEY_NEW_OPEN_BOX_ICON_URL = "new_open_box_icon_url";
    private static final String KEY_MAIN_INDEX = "main_index";

    /**
     * Looked up on every call, so BasicConfig must hold an app context before any method here
     * runs.
     */
    private static SharedPreferences prefs() {
        return BasicConfig.INSTANCE.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Boolean value) {
        // A null value is stored as false.
        prefs().edit().putBoolean(key, value != null && value).apply();
    }

    public static Boolean get(String key, Boolean defaultValue) {
        // A null default becomes false, and the result is a boxed primitive, so it is never null.
        return prefs().getBoolean(key, defaultValue != null && defaultValue);
    }

    /**
     * 钻石兑换金币的比例
     */
    public static void setExchangeGoldRate(double rate) {
        // SharedPreferences has no double type, so the rate is stored as its String.valueOf text;
        // for example, 0.5 is saved as "0.5".
        prefs().edit().putString(KEY_EXCHANGE_GOLD_RATE, String.valueOf(rate)).apply();
    }

    public static double getExchangeGoldRate() {
        try {
            // A missing key parses the default "0", and unparsable text also returns 0. Callers
            // therefore cannot tell an unset rate from a stored 0.
            return Double.parseDouble(prefs().getString(KEY_EXCHANGE_GOLD_RATE, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setOpenBoxIconUrl(String url) {
        prefs().edit().putString(KEY_OPEN_BOX_ICON_URL, url).apply();
    }

    public static String getOpenBoxIconUrl() {
        // Null when the URL has never been set.
        return prefs().getString(KEY_OPEN_BOX_ICON_URL, null);
    }

    public static void setNewOpenBoxIconUrl(String url) {
        prefs().edit().putString(KEY_NEW_OPEN_BOX_ICON_URL, url).apply();
    }

    public static String getNewOpenBoxIconUrl() {
        // Null when the URL has never been set, and kept separate from the older icon key.
        return prefs().getString(KEY_NEW_OPEN_BOX_ICON_URL, null);
    }

    /**
     * 首页默认打开的 tab（用户资料里 isRecommend 的值）
     */
    public static void setMainIndex(int index) {
        prefs().edit().putInt(KEY_MAIN_INDEX, index).apply();
    }

    public static int getMainIndex() {
        // Returns tab 0 when nothing has been stored.
        return prefs().getInt(KEY_MAIN_INDEX, 0);
    }
}
