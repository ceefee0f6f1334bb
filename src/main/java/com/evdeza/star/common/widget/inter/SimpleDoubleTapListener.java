/*
 * Suppresses single-tap handling for 1500 ms after a double tap, by timestamping each double tap.
 */
package com.evdeza.star.common.widget.inter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private long doubleTapMillis;


    /**
     * Before any double tap the timestamp is 0, so the difference is huge and single taps are
     * accepted.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        //双击事件 之后立即出发单击，显然不合理
        return System.currentTimeMillis() - doubleTapMillis >= 1500;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleTapMillis = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }


}
