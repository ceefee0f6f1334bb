/*
 * Returns the screen width and height in pixels from the system-wide Resources, so no Context is
 * needed.
 */
package com.evdeza.star.utils;

import android.content.res.Resources;

public class DisplayMetricsUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
