/*
 * Lets a vertical list nested in a scrolling parent keep its own drags, and hands the gesture to
 * the parent only when the list is at its very top and the finger pulls down past the touch slop.
 * On each down the parent is told not to intercept; moves then re-decide using the first visible
 * item's position and offset. The layout manager must be a LinearLayoutManager.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VRecyclerView extends RecyclerView {
    private float mStartY;
    private float mLastY;
    /**
     * Cleared once a move happens away from the top or drags up at the top, so the parent cannot
     * take over later in the same gesture.
     */
    private boolean allowIntercept = true;

    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // An empty list yields a negative position here, which falls to the else branch and never
        // reaches getChildAt(0).
        int firstVisiable = lm.findFirstVisibleItemPosition();

        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                allowIntercept = true;
                mLastY = e.getY();
                mStartY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY  = e.getY() - mLastY;
                float deltaY2 = e.getY() - mStartY;

                // At the top of the list: let the parent take over once the drag passes the touch slop
                if (firstVisiable == 0 && getChildAt(0).getTop() == 0) {
                    if (getChildAt(0).getTop() + deltaY < 0) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        allowIntercept = false;
                    }
                    // deltaY2 is measured from the down point; with a slop of 24 px, a 30 px pull
                    // down gives 24 < 30, so the parent may intercept.
                    if (allowIntercept && ViewConfiguration.get(getContext()).getScaledTouchSlop() < deltaY2) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    allowIntercept = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
