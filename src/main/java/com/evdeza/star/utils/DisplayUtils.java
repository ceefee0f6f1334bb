/*
 * Reads display sizes through a Context: the width in pixels, the top safe inset of a display
 * cutout, and the navigation bar height from the platform dimen resource. The cutout and
 * navigation bar lookups return 0 when nothing is found.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import android.app.Activity;

public class DisplayUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 刘海高度，没有刘海或无法获取时为 0
     */
    public static int getNotchHeight(Context context) {
        // The cutout API exists from API 28 and needs an Activity's window. Any other Context, or
        // an older API level, gets 0.
        if (Build.VERSION.SDK_INT >= 28 && context instanceof Activity) {
            // Root window insets are null until the decor view is attached. A call made too early
            // therefore returns 0.
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            }
        }
        return 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which gives 0 here.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
