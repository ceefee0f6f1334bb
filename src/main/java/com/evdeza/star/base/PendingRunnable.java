/*
 * Runnable that calls the holder owner's callback through invoke, and does nothing if that
 * callback is null when run.
 */
package com.evdeza.star.base;

class PendingRunnable implements Runnable {
    final PendingTask holder;

    PendingRunnable(PendingTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.owner.callback != null) {
            holder.owner.callback.invoke();

        }
    }
}
