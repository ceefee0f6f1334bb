/*
 * Makes the status bar transparent with content laid out beneath it, and optionally pads a view by
 * the status bar height. On API 23 and up it switches the bar to dark icons. initStatusBar,
 * setStatusBarColor and setTranslucent call setTransparent. setLightStatusBar and
 * applyStatusBarStyle call setLightMode. applyStatusBarMode and applyStatusBar call both,
 * transparency first.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明/沉浸、浅色模式（深色图标）。
 */
public class StatusBarUtils {

    /**
     * 透明状态栏，内容延伸到状态栏下；needOffsetView 不为空时为其留出状态栏高度的上边距
     */
    public static void setTransparent(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        // The color set below only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // New flags are ORed onto the current ones, so flags set earlier, such as the light status
        // bar flag, stay set.
        int flags = window.getDecorView().getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content lay out under the status bar. LAYOUT_STABLE keeps the
        // insets reported to the layout steady.
        window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // The height is added to the view's current top padding, so each call adds it again.
            // Two calls with a 63 px bar add 126 px.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    public static void initStatusBar(Activity activity, View needOffsetView) {
        setTransparent(activity, needOffsetView);
    }

    public static void setStatusBarColor(Activity activity, View needOffsetView) {
        setTransparent(activity, needOffsetView);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity, null);
    }

    /**
     * 浅色状态栏（深色图标文字）
     */
    public static void setLightMode(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Below that, this method changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The light flag is ORed onto the current flags, so the flags from setTransparent
            // survive whichever of the two runs first.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setLightStatusBar(Activity activity) {
        setLightMode(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setLightMode(activity);
    }

    public static void applyStatusBarMode(Activity activity) {
        setTransparent(activity, null);
        setLightMode(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTransparent(activity, null);
        setLightMode(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height resource.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
