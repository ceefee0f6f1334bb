/*
 * Runs ThreadTaskObject instances on the given executor and keeps each pending Future so that it
 * can be cancelled through the same task object.
 */
package com.evdeza.xchat_core.threadpool.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 在线程池里执行任务，可按任务取消（正在运行的会被中断）
 */
public class ThreadPoolManager {
    private final ExecutorService executor;
    /**
     * Keyed by the task object itself. Adding the same object again replaces the Future stored for
     * it.
     */
    private final Map<ThreadTaskObject, Future<?>> futures = new ConcurrentHashMap<>();

    public ThreadPoolManager(ExecutorService executor) {
        this.executor = executor;
    }

    public void addTask(ThreadTaskObject task) {
        if (task == null) {
            return;
        }
        futures.put(task, executor.submit(() -> {
            try {
                task.run();
            } finally {
                // Runs whether run() returns or throws, so a finished task drops its own entry.
                futures.remove(task);
            }
        }));
    }

    public void removeTask(ThreadTaskObject task) {
        if (task == null) {
            return;
        }
        // A task that has already finished has no entry, so no cancel is attempted.
        Future<?> future = futures.remove(task);
        if (future != null) {
            future.cancel(true);
        }
    }
}
