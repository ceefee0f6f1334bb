/*
 * Closes any number of resources, skipping nulls and swallowing IOExceptions so cleanup code needs
 * no try/catch.
 */
package com.evdeza.star.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭并忽略异常
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array is a no-op, and null elements inside it are skipped one by one.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Only IOException is swallowed; unchecked exceptions from close() still
                    // propagate and stop the loop.
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
