package com.evdeza.star.base;

import kotlin.jvm.functions.Function0;

/**
 * 待执行的回调，由 PendingRunnable 在运行时调用；callback 置空即取消。
 */
class PendingTask {
    final Owner owner;

    PendingTask(Owner owner) {
        this.owner = owner;
    }

    static class Owner {
        Function0<?> callback;
    }
}
