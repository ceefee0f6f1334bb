/*
 * Reports whether the caller runs on the Android main thread by comparing this thread's Looper
 * with the main Looper. A thread without a Looper gets false.
 */
package com.evdeza.xchat_core.utils;

import android.os.Looper;

public class SystemUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
