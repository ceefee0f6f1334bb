/*
 * Turns touch events into a delayed long press: a down posts the single LongPressRunnable on the
 * handler, and lifting, cancelling or moving too far removes it before it fires.
 */
package com.evdeza.star.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class LongPressTouchListener implements View.OnTouchListener {
    final Handler handler;
    final long delayMillis;
    final View.OnLongClickListener listener;
    final View view;

    private int downX;
    private int downY;

    private int touchSlop;

    private Runnable longPressRunnable;

    LongPressTouchListener(Handler handler, long delayMillis, View.OnLongClickListener listener, View view) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.listener = listener;
        this.view = view;
        // Movement limit in raw pixels: a down at (100, 100) followed by a move to (160, 110)
        // gives dx 60 > 50 and cancels the press.
        touchSlop = 50;
        longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int X = (int) event.getX();
        int Y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(longPressRunnable);
                downX = X;
                downY = Y;
                handler.postDelayed(longPressRunnable, delayMillis);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downX - X) > touchSlop || Math.abs(downY - Y) > touchSlop) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view's own touch handling, including
        // ordinary clicks, never receives them.
        return true;
    }

}
