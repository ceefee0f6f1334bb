/*
 * Static helpers for converting dp to pixels and reading the screen width from display metrics.
 */
package com.evdeza.star.ui.widget.marqueeview;

import android.content.Context;

public class Utils {

    /**
     * Multiplies by the density and rounds to the nearest pixel; for example, 32 dp at density 3.0
     * gives 96.5, which truncates to 96.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the full display width in pixels, not the width of any particular view.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
