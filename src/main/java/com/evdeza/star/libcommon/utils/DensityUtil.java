/*
 * Converts dp to pixels with the current display density; the three other names all delegate to
 * dpToPx.
 */
package com.evdeza.star.libcommon.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: dp 1.5 at density
        // 3.0 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * density + 0.5f);
    }

    /** 同 dpToPx */
    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** 同 dpToPx */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** 同 dpToPx */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
