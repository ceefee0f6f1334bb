/*
 * Turns horizontal flings into left or right callbacks on an optional listener. onDown returns
 * true so the gesture is reported as consumed. The other gesture callbacks do nothing.
 */
package com.evdeza.star.common.widget.inter;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.orhanobut.logger.Logger;

public class SimpleGestureDetector implements GestureDetector.OnGestureListener {
    /**
     * Minimum horizontal travel in pixels between the down and up events before a fling counts.
     */
    private static final int FLING_MIN_DISTANCE = 20;
    /**
     * With zero, any nonzero velocity passes the speed check.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    private OnMoveListener mListener;

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: down at x=100 and up at x=70 gives 30 > 20, a left fling. This branch still
        // returns false after notifying.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            Logger.e("向左手势");
            if (null != mListener) {
                mListener.onMoveLeft();
            }

        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            Logger.e("向右手势");
            if (null != mListener) {
                // Only the right branch passes the listener's result back as the fling's consumed
                // flag.
                return mListener.onMoveRight();
            }
        }
        return false;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mListener = listener;
    }

    public interface OnMoveListener {
        void onMoveLeft();

        boolean onMoveRight();
    }


}
