/*
 * Lazily creates one shared ThreadPoolManager over a cached thread pool. Double-checked locking on
 * a volatile field gives every caller the same instance.
 */
package com.evdeza.xchat_core.threadpool;

import com.evdeza.xchat_core.threadpool.manager.ThreadPoolManager;

import java.util.concurrent.Executors;

/**
 * 共用的线程池
 */
public class ThreadPoolFactory {
    private static volatile ThreadPoolManager threadPoolManager;

    public static ThreadPoolManager getThreadPoolManager() {
        if (threadPoolManager == null) {
            synchronized (ThreadPoolFactory.class) {
                if (threadPoolManager == null) {
                    // A cached pool starts threads on demand and reuses idle ones, with no fixed
                    // upper bound.
                    threadPoolManager = new ThreadPoolManager(Executors.newCachedThreadPool());
                }
            }
        }
        return threadPoolManager;
    }
}
