/*
 * Keeps a single first-user flag in its own private SharedPreferences file, separate from
 * DemoCache's file.
 */
package com.evdeza.xchat_core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdeza.xchat_framework.util.config.BasicConfig;

/**
 * 应用级的简单开关
 */
public class PreferencesUtils {
    private static final String NAME = "xchat_preferences";
    private static final String KEY_FIRST_USER = "first_user";

    private static SharedPreferences prefs() {
        return BasicConfig.INSTANCE.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFristUser() {
        // Returns true until setFristUser(false) has been stored.
        return prefs().getBoolean(KEY_FIRST_USER, true);
    }

    public static void setFristUser(boolean first) {
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        prefs().edit().putBoolean(KEY_FIRST_USER, first).apply();
    }
}
