// Stand-in for the NetEase IM UI kit (never published): its log wrapper, writing to android.util.Log.
package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import android.util.Log;

public final class AbsNimLog {
    private AbsNimLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
