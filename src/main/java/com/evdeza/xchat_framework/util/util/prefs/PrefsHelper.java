/*
 * Keeps one shared wrapper around a private SharedPreferences file for int and boolean values,
 * created lazily for an application Context. getInstance hands out the wrapper, and its getters
 * and putters all read and write that same file.
 */
package com.evdeza.xchat_framework.util.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用通用的 SharedPreferences 读写
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "common_prefs";

    /**
     * volatile, so the unlocked read in getInstance sees a fully built helper.
     */
    private static volatile PrefsHelper instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsHelper(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 同一个应用 Context 共用一个实例
     */
    public static PrefsHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PrefsHelper helper = instance;
        // The unlocked test skips the lock on the usual path, and the locked re-test stops two
        // threads from both creating a helper. A different app Context replaces the held helper.
        if (helper == null || helper.appContext != app) {
            synchronized (PrefsHelper.class) {
                helper = instance;
                if (helper == null || helper.appContext != app) {
                    helper = new PrefsHelper(app);
                    instance = helper;
                }
            }
        }
        return helper;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getInt already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
