/*
 * Checks whether an Activity, or the Activity behind a wrapped Context, is still usable, and
 * whether it is the top activity of the app's tasks. isValidContext unwraps ContextWrapper layers
 * before applying isValid, and isTopActivity queries ActivityManager app tasks, falling back to
 * window focus.
 */
package com.evdeza.xchat_framework.util.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

/**
 * Activity 状态判断
 */
public class ActivityUtils {

    /**
     * Activity 存在且没有在结束或已销毁
     */
    public static boolean isValid(Activity activity) {
        // Activity.isDestroyed requires API 17 or newer.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Context 可用：不是 Activity 时总是可用；是 Activity 时同 isValid
     */
    public static boolean isValidContext(Context context) {
        if (context == null) return false;
        Context c = context;
        // Unwraps layers such as a ContextThemeWrapper around an Activity, and stops at the first
        // Activity or non-wrapper.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            // Stops on a null base or a wrapper whose base is itself, either of which would
            // otherwise loop forever.
            if (base == null || base == c) break;
            c = base;
        }
        if (c instanceof Activity) {
            return isValid((Activity) c);
        }
        // Application, Service and any context not backed by an Activity count as valid.
        return true;
    }

    /**
     * 该 Activity 是否在本应用任务栈的最上面
     */
    public static boolean isTopActivity(Activity activity) {
        if (!isValid(activity)) return false;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // getAppTasks requires API 21. When it returns no tasks, window focus decides.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return activity.hasWindowFocus();
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            // Only the first task with a known top activity is checked, and only by class name, so
            // another instance of the same class also matches.
            if (info != null && info.topActivity != null) {
                return info.topActivity.getClassName().equals(activity.getClass().getName());
            }
        }
        return activity.hasWindowFocus();
    }
}
