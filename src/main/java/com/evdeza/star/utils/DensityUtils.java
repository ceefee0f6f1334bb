/*
 * Converts between dp and px using the system display density. The result is rounded by adding 0.5
 * before the int cast. The alias methods forward to dp2px and px2dp.
 */
package com.evdeza.star.utils;

import android.content.res.Resources;

/**
 * dp 与 px 换算，使用系统的屏幕密度。
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Example: 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, so the result is 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return px2dp(px);
    }
}
