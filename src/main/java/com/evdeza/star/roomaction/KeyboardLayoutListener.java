/*
 * Turns decor-view layout passes into keyboard show and hide calls. It compares the visible window
 * height with the last height stored on KeyboardWatcher.
 */
package com.evdeza.star.roomaction;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardWatcher owner;

    KeyboardLayoutListener(KeyboardWatcher keyboardWatcher) {
        this.owner = keyboardWatcher;
    }

    @Override
    public void onGlobalLayout() {
        KeyboardWatcher.KeyboardListener listener = this.owner.listenerRef.get();
        if (listener == null) {
            return;
        }

        Rect bounds = new Rect();
        this.owner.decorView.getWindowVisibleDisplayFrame(bounds);
        int visibleHeight = bounds.height();

        // The first measured layout only records a baseline; 0 means no baseline is stored yet.
        if (this.owner.lastVisibleHeight == 0) {
            this.owner.lastVisibleHeight = visibleHeight;
            return;
        }

        if (this.owner.lastVisibleHeight == visibleHeight) {
            return;
        }

        // Example: baseline 1800 px, keyboard opens to 1000: a drop of 800 calls
        // keyBoardShow(1000), and closing back to 1800 calls keyBoardHide(800). Changes of 200 px
        // or less keep the old baseline.
        if (this.owner.lastVisibleHeight - visibleHeight > 200) {
            listener.keyBoardShow(visibleHeight);
            this.owner.lastVisibleHeight = visibleHeight;
            return;
        }

        if (visibleHeight - this.owner.lastVisibleHeight > 200) {
            listener.keyBoardHide(visibleHeight - this.owner.lastVisibleHeight);
            this.owner.lastVisibleHeight = visibleHeight;
        }
    }
}
