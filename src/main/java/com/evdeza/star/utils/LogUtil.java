/*
 * Passes the message to the Logger library as a debug entry.
 */
package com.evdeza.star.utils;

import com.orhanobut.logger.Logger;

public class LogUtil {

    public static void log(String message) {
        Logger.d(message);
    }
}
