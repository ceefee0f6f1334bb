/*
 * Works out the bottom navigation bar height: a brand-specific global setting says whether the bar
 * is minimized, giving 0; otherwise the activity's navigation bar background must be present and
 * visible before the system dimension is read. Each missing piece yields 0.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public class NavigationBarUtils {

    public static String getNavigationBarSettingKey() {
        String key;
        String currentBrand = android.os.Build.BRAND;
        // An empty brand, or any brand not matched below, falls back to the same key as this
        // branch.
        if (TextUtils.isEmpty(currentBrand)) {
            key = "navigationbar_is_min";
        } else if (currentBrand.equalsIgnoreCase("HUAWEI")) {
            key = "navigationbar_is_min";
        } else if (currentBrand.equalsIgnoreCase("XIAOMI")) {
            key = "force_fsg_nav_bar";
        } else if (currentBrand.equalsIgnoreCase("VIVO")) {
            key = "navigation_gesture_on";
        } else if (currentBrand.equalsIgnoreCase("OPPO")) {
            key = "navigation_gesture_on";
        } else {
            key = "navigationbar_is_min";
        }
        return key;
    }

    public static int getNavigationBarHeight(Context context) {
        if (isNavigationBarMinimized(context)) {
            return 0;
        }
        // The context is cast here, so callers must pass an Activity whenever the bar is not
        // minimized.
        return getActivityNavigationBarHeight((Activity) context);
    }

    /**
     * 底部导航条最小化
     */
    public static boolean isNavigationBarMinimized(Context context) {
        String key = getNavigationBarSettingKey();
        // A missing setting reads as 0, so the bar then counts as not minimized.
        return Settings.Global.getInt(context.getContentResolver(), key, 0) != 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        View navBack = activity.findViewById(android.R.id.navigationBarBackground);
        if (navBack == null) return false;
        int state = navBack.getVisibility();
        return state != View.GONE && state != View.INVISIBLE;
    }


    public static int getActivityNavigationBarHeight(Activity activity) {
        if (hasNavigationBar(activity)) {
            return getNavigationBarHeightPx(activity);
        }
        return 0;
    }


    public static int getNavigationBarHeightPx(Context context) {
        int navId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, which gives a height of
        // 0.
        return navId > 0 ? context.getResources().getDimensionPixelSize(navId) : 0;
    }


}
