/*
 * A Runnable whose run does nothing; ThreadPoolManager tracks tasks by this object.
 */
package com.evdeza.xchat_core.threadpool.manager;

/**
 * 线程池里的任务；子类覆盖 run
 */
public class ThreadTaskObject implements Runnable {

    @Override
    public void run() {
    }
}
