/*
 * Reads the app's label, version name and manifest channel using the Application stored by
 * ActivityStack, so ActivityStack.init must run first. closeAllPages delegates to
 * ActivityStack.finishAll.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getAppName() {
        // The label falls back to an empty string when the package manager returns null.
        Context context = ActivityStack.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getVersionName() {
        Context context = ActivityStack.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Looks up the app's own package, so NameNotFoundException is not expected; it maps to
            // an empty string.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 渠道号，取自 manifest 的 meta-data "CHANNEL"
     */
    public static String getChannel() {
        Context context = ActivityStack.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value goes through String.valueOf, so a numeric meta-data value still becomes
            // text. Missing meta-data or a missing key gives an empty string.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static void closeAllPages() {
        ActivityStack.finishAll();
    }
}
