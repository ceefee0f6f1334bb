/*
 * Writes info-level log lines and turns any object into a log tag.
 */
package com.evdeza.xchat_framework.util.util.log;

import android.util.Log;

/**
 * 日志：tag 取调用对象的类名
 */
public class LogUtil {

    public static void info(Object tag, String msg) {
        Log.i(tagOf(tag), msg == null ? "null" : msg);
    }

    private static String tagOf(Object tag) {
        // A null tag falls back to the fixed tag, and a String is used as it is; anything else
        // gives its class's simple name.
        if (tag == null) return "LogUtil";
        if (tag instanceof String) return (String) tag;
        return tag.getClass().getSimpleName();
    }
}
