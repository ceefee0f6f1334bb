/*
 * Turns RecyclerView child attach and detach events into page callbacks, reading the listener and
 * the last scroll delta from ViewPagerLayoutManager.
 */
package com.evdeza.views.tiktok;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;

class ChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    final ViewPagerLayoutManager layoutManager;

    ChildAttachListener(ViewPagerLayoutManager manager) {
        layoutManager = manager;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Fires only when the manager holds exactly one child.
        if (layoutManager.pageListener != null && layoutManager.getChildCount() == 1) {
            layoutManager.pageListener.onPageAttached();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        Logger.e("onChildViewDetachedFromWindow mDrift is " + layoutManager.drift);
        if (layoutManager.isDrifting()) {
            return;
        }
        // Direction comes from the last vertical delta: a drift of 40 reports isNext true and a
        // drift of -40 reports false. A delta of exactly 1 or -1 has already returned above and
        // reports nothing.
        if (layoutManager.drift >= 0) {
            if (layoutManager.pageListener != null) {
                layoutManager.pageListener.onPageReleased(true, layoutManager.getPosition(view));
            }
        } else {
            if (layoutManager.pageListener != null) {
                layoutManager.pageListener.onPageReleased(false, layoutManager.getPosition(view));
            }
        }
    }
}
