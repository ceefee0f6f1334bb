/*
 * Supplies a device identifier and the installed version name. getDeviceId prefers the system
 * ANDROID_ID and otherwise uses a random 32-character hex id kept in a private SharedPreferences
 * file, so the fallback survives restarts but not clearing app data.
 */
package com.evdeza.xchat_framework.util.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {
    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个并保存，之后一直用它
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // A null context yields an empty string rather than an exception.
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A UUID without dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a second call in the same process gets the same id.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * 安装包版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        if (context == null) return "";
        try {
            // Same lookup as BasicConfig.getLocalVersionName, but null-safe on the context.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
