/*
 * Keeps the parent from taking over touch gestures on this RecyclerView. On press and on each move
 * it asks the parent not to intercept, so drags inside the list stay with the list and are then
 * handled normally by RecyclerView.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GiftRecyclerView extends RecyclerView {

    private static final String TAG = "gift";

    public GiftRecyclerView(Context context) {
        super(context);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:// 1.手指按下屏幕
                // Asked again on each move, not only on press, so the parent cannot take over the
                // gesture part-way through a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:// 2.手指离开屏幕

                break;
            case MotionEvent.ACTION_MOVE:// 3.手指在屏幕上移动

                getParent().requestDisallowInterceptTouchEvent(true);

                break;

        }
        return super.dispatchTouchEvent(event);

    }
}
