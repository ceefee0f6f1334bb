/*
 * Keeps a process-wide list of live activities and a count of started ones, both fed by lifecycle
 * callbacks registered in init. The list is ordered so the last element is the most recently
 * created or resumed activity, which the getters return as the top. Created, resumed and destroyed
 * callbacks update the list under its lock, while started and stopped adjust the counter. All
 * static methods depend on init having been called with the Application.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 通过 ActivityLifecycleCallbacks 维护应用的 Activity 栈，提供全局 Context、栈顶 Activity 与前后台状态。
 */
public class ActivityStack {
    /**
     * The list itself is the lock for every read and write.
     */
    private static final LinkedList<Activity> activities = new LinkedList<>();
    private static Application application;
    /**
     * 处于 started 状态的 Activity 数，为 0 时应用在后台
     */
    private static int startedCount = 0;

    private ActivityStack() {
    }

    /**
     * Calling again with the same Application returns early so the callbacks are not registered
     * twice.
     */
    public static void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    // Removing before adding keeps each activity in the list once and moves it to
                    // the end.
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 恢复的 Activity 移到栈顶
                synchronized (activities) {
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at 0, so a stop without a matching start never drives the count
                // negative.
                if (startedCount > 0) {
                    startedCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * 应用级 Context
     */
    public static Context getContext() {
        return application;
    }

    /**
     * 栈顶 Activity，没有时返回应用 Context
     */
    public static Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : application;
    }

    public static Activity getCurrentActivity() {
        synchronized (activities) {
            // Returns null when no activity is alive.
            return activities.isEmpty() ? null : activities.getLast();
        }
    }

    public static Activity currentActivity() {
        return getCurrentActivity();
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static boolean isAppInBackground() {
        return startedCount <= 0;
    }

    /**
     * 关闭所有 Activity
     */
    public static void finishAll() {
        // Finishes from a snapshot taken under the lock, so the destroy callback's removals cannot
        // change the list being walked.
        LinkedList<Activity> copy;
        synchronized (activities) {
            copy = new LinkedList<>(activities);
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
