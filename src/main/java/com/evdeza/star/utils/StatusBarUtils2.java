/*
 * Calls StatusBarUtils.setTransparent with no offset view and then setLightMode, the same two
 * steps as StatusBarUtils.applyStatusBar.
 */
package com.evdeza.star.utils;

import android.app.Activity;

/**
 * 网页页面的状态栏：透明并使用深色图标
 */
public class StatusBarUtils2 {

    public static void setStatusBar(Activity activity) {
        StatusBarUtils.setTransparent(activity, null);
        StatusBarUtils.setLightMode(activity);
    }
}
