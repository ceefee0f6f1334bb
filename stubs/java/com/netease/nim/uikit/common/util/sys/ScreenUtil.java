// Stand-in for the NetEase IM UI kit (never published): screen sizes (filled by NimUIKit.init) and
// dp conversions.
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;
    private static int statusBarHeight;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Same as dip2px. */
    public static int a(float dp) {
        return dip2px(dp);
    }

    /** Width of a centred dialog: 85% of the screen's short side. */
    public static int getDialogWidth() {
        if (screenWidth == 0) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return (int) (screenWidth * 0.85f);
    }

    /** Screen height left below the status bar. */
    public static int getAvailableHeight(Context context) {
        if (screenHeight == 0) {
            init(context);
        }
        return screenHeight - statusBarHeight;
    }
}
