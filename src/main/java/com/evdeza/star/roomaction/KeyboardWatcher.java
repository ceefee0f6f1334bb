/*
 * Watches a window for soft keyboard changes. The constructor registers KeyboardLayoutListener on
 * the activity's decor view, attach adds the callback target, and unregister removes the listener.
 * The package-level fields hold the last visible height and the view that the listener measures.
 */
package com.evdeza.star.roomaction;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {
    /**
     * A field initializer runs before the constructor body, so the listener already exists when it
     * is registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

    int lastVisibleHeight;

    View decorView;

    /**
     * Held weakly, so the watcher does not keep the listener alive; the caller must hold it, or
     * the callbacks stop.
     */
    WeakReference<KeyboardListener> listenerRef;

    public KeyboardWatcher(Activity act) {
        this.decorView = act.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    private void setListener(KeyboardListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void unregister() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        listenerRef = null;
    }

    public static KeyboardWatcher attach(Activity act, KeyboardListener listener) {
        KeyboardWatcher watcher = new KeyboardWatcher(act);
        watcher.setListener(listener);

        return watcher;
    }

    public interface KeyboardListener {
        void keyBoardHide(int bottom);

        void keyBoardShow(int bottom);
    }
}
