/*
 * Blocks touches on an activity for delayMillis after a toggle. It disables the content view and
 * sets FLAG_NOT_TOUCHABLE, then a post delayed on the content view re-enables both. A null
 * activity or a missing content view does nothing.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 开关防抖：切换后在 delayMillis 内屏蔽页面的点击
 */
public class SwitchUtils {

    public static void onToggle(Activity activity, long delayMillis) {
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        content.setEnabled(false);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Each call posts its own restore. With a 500 ms delay, calls at 0 ms and 300 ms unblock
        // at 500 ms, when the first post runs.
        content.postDelayed(() -> {
            content.setEnabled(true);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }, delayMillis);
    }
}
