/*
 * Smooth scroller that brings the target view to the start edge of the list on both axes,
 * whichever direction it scrolls.
 */
package com.evdeza.star.scroll;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

public class NoSnapSmoothScroller extends LinearSmoothScroller {


    public NoSnapSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
