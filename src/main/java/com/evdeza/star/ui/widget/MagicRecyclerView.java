/*
 * A RecyclerView that adds no behaviour of its own; every constructor passes straight through to
 * RecyclerView.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MagicRecyclerView extends RecyclerView {

    private static final String TAG = "gift";
    private float mStartY;
    private float mLastY;
    private boolean allowIntercept = true;

    /**
     * Touch events go to RecyclerView unchanged, so scrolling and child clicks behave exactly as
     * in the base list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    public MagicRecyclerView(Context context) {
        super(context);
    }

    public MagicRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
