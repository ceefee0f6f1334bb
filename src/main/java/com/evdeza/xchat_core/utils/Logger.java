/*
 * Thin wrappers over android.util.Log that replace a null message with the text "null" before
 * logging at error or info level.
 */
package com.evdeza.xchat_core.utils;

import android.util.Log;

/**
 * 带 TAG 的简单日志
 */
public class Logger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
