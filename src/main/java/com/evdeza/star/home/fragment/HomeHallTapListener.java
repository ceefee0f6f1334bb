/*
 * Handles taps for DiscoverFragment's cover gesture detector: a confirmed single tap and a double
 * tap both open HomeHallActivity from the fragment's activity, and both return true to consume the
 * event.
 */
package com.evdeza.star.home.fragment;

import android.view.MotionEvent;

import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.star.home.activity.HomeHallActivity;

class HomeHallTapListener extends SimpleDoubleTapListener {

    final DiscoverFragment fragment;

    HomeHallTapListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        HomeHallActivity.start(fragment.getActivity());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        HomeHallActivity.start(fragment.getActivity());
        return true;
    }
}
