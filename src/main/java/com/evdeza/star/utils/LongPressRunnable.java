/*
 * Fired by the handler once the hold delay passes; calls the owner's long-click listener with its
 * view, or does nothing if none is set.
 */
package com.evdeza.star.utils;

import android.view.View;

class LongPressRunnable implements Runnable {

    final LongPressTouchListener owner;

    LongPressRunnable(LongPressTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onLongClick(owner.view);
        }
    }
}
