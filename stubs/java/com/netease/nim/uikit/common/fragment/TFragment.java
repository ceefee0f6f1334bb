// Stand-in for the NetEase IM UI kit (never published): the kit's base fragment — its container id, a
// main-thread handler and view lookup.
package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TFragment extends Fragment {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private int containerId;
    private boolean destroyed;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    protected final Handler getHandler() {
        return HANDLER;
    }

    protected final void postRunnable(final Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /** Runs later on the main thread unless the fragment is gone by then. */
    protected final void postDelayed(final Runnable runnable, long delay) {
        HANDLER.postDelayed(() -> {
            if (!destroyed && isAdded()) {
                runnable.run();
            }
        }, delay);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
