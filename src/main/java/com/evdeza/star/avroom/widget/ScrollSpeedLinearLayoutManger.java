/*
 * Layout manager that reuses one smooth scroller. When a new smooth scroll is requested while one
 * is still running, it first jumps to the previous target, so each scroll starts from where the
 * last one was heading.
 */
package com.evdeza.star.avroom.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private LinearSmoothScroller smoothScroller;
    private int targetPosition;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        }
        if (smoothScroller.isRunning() && targetPosition != -1) {
            scrollToPosition(targetPosition);
        }
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        // Recorded after starting, so the next call knows where this scroll was heading.
        targetPosition = position;
    }

    protected ScrollSpeedLinearLayoutManger() {
        super(null);
    }
}
