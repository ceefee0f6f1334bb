/*
 * Decides whether a Context can still be used by unwrapping it to its Activity, if any, and
 * checking that activity's finishing and destroyed state. The isInvalid-style methods all return
 * the same result as isDestroyed.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity / Context 有效性判断
 */
public class ActivityUtils {

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, as does one that is finishing but not yet
        // destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDestroyed(Context context) {
        Activity activity = findActivity(context);
        // 非 Activity 的 Context（如 Application）视为可用
        if (activity == null) {
            // A null context is reported as destroyed.
            return context == null;
        }
        return isActivityDestroyed(activity);
    }

    /**
     * isInvalid, isActivityInvalid and isContextInvalid all delegate to isDestroyed.
     */
    public static boolean isInvalid(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return isDestroyed(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isDestroyed(context);
    }

    public static Activity getTopActivity() {
        return ActivityStack.getTopActivity();
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext() through nested wrappers, such as a themed wrapper around an
        // activity, until it finds an Activity or leaves the wrapper chain.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
