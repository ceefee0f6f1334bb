/*
 * A lazily created singleton around the "local_config" SharedPreferences file. Missing keys read
 * as "" or false unless a default is passed, and writes use apply.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences "local_config"）
 */
public class LocalConfig {
    /**
     * volatile together with the double-checked lock means concurrent first calls build a single
     * instance, and other threads see it fully built.
     */
    private static volatile LocalConfig instance;
    private final SharedPreferences preferences;

    private LocalConfig(Context context) {
        preferences = context.getSharedPreferences("local_config", Context.MODE_PRIVATE);
    }

    public static LocalConfig getInstance() {
        if (instance == null) {
            synchronized (LocalConfig.class) {
                if (instance == null) {
                    // The first call takes its Context from ActivityStack, which must already have
                    // one. Later calls reuse the preferences opened here.
                    instance = new LocalConfig(ActivityStack.getContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. The in-memory values update at once, so a
        // following get sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
