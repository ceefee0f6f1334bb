/*
 * Reuses instances: borrowObject hands out a pooled object first and falls back to the subclass's
 * createObject. returnObject re-pools a non-null object only if the pool does not already hold it.
 * After shutdown, returns are discarded while borrowing still creates new objects.
 */
package com.evdeza.xchat_core.magic;

import java.util.LinkedList;

/**
 * 简单的对象池：borrowObject 先取池里的，没有时 createObject；returnObject 放回；shutdown 清空并不再接收
 */
public abstract class ObjectPool<T> {
    private final LinkedList<T> pool = new LinkedList<>();
    private boolean shutdown;

    protected abstract T createObject();

    public synchronized T borrowObject() {
        T object = pool.poll();
        return object != null ? object : createObject();
    }

    public synchronized void returnObject(T object) {
        if (object != null && !shutdown && !pool.contains(object)) {
            pool.add(object);
        }
    }

    public synchronized void shutdown() {
        shutdown = true;
        pool.clear();
    }
}
