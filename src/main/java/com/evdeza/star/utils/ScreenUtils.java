/*
 * Gives the screen size in pixels, either from the system Resources or from a given Context's
 * Resources. It also gives the height-to-width ratio.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 高宽比
     */
    public static float getScreenRatio() {
        int width = getScreenWidth();
        // A 1080 x 2340 screen gives about 2.17. A width of 0 returns 0 instead of Infinity or
        // NaN.
        return width == 0 ? 0f : (float) getScreenHeight() / width;
    }
}
