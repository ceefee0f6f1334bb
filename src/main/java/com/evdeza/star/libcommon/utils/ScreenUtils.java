/*
 * Reads the display width in pixels from the context's resources.
 */
package com.evdeza.star.libcommon.utils;

import android.content.Context;

/**
 * 屏幕尺寸(像素)
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
