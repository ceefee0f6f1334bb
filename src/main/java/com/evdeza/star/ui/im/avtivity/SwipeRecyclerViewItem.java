/*
 * Provides a row that the user can drag left to reveal a remove view behind its content.
 * dispatchTouchEvent tracks velocity and detects a mostly horizontal leftward drag past the touch
 * slop. From then on it stops the parent from intercepting, moves the content through onItemSwipe,
 * and on finger-up calls board to snap the row fully open or closed. Translation stays between
 * minus the remove view's width and zero.
 */
package com.evdeza.star.ui.im.avtivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.star.R;

public class SwipeRecyclerViewItem extends FrameLayout {
    private Context mContext;
    private float mLastX;
    private float mLastY;
    private float mStartX;
    private float mStartY;
    /**
     * Upper limit passed to computeCurrentVelocity, so measured speeds never exceed the platform's
     * maximum fling velocity.
     */
    private int mMaxFlingVelocity;
    private int mMinFlingVelocity;
    /**
     * Becomes true once a leftward horizontal drag is recognised and stays true until ACTION_UP;
     * it marks that this row owns the gesture.
     */
    private boolean disallowIntercept = false;
    private int mTouchSlop;
    private TextView tvRemove;
    private RelativeLayout rlContent;
    private View root;
    private VelocityTracker velocityTracker;

    public SwipeRecyclerViewItem(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * velocity is in pixels per second. A leftward fling faster than 600 opens the row, and a
     * rightward fling faster than 300 closes it. Otherwise the row opens if it is dragged past
     * half the remove width: with a width of 200 and a translation of -120, 120 > 100, so it opens
     * to -200.
     */
    private void board(float velocity) {
        float currentTranslationX = rlContent.getTranslationX();
        float totalTranslationX = tvRemove.getWidth();
        boolean pastHalf = Math.abs(currentTranslationX) > totalTranslationX / 2;
        if (velocity < 0 && (-velocity) > mMinFlingVelocity) {
            rlContent.animate().translationX(-totalTranslationX).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
        } else if (velocity > 0 && velocity > mMinFlingVelocity / 2) {
            rlContent.animate().translationX(0).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
        } else if (pastHalf) {
            rlContent.animate().translationX(-totalTranslationX).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
        } else {
            rlContent.animate().translationX(0).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
        }
    }

    private void init(Context context) {
        this.mContext = context;
        mTouchSlop = (ViewConfiguration.get(mContext).getScaledTouchSlop());
        mMaxFlingVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity();
        mMinFlingVelocity = 600;
        // Inflated with attachToRoot false and then added explicitly, so root becomes this
        // layout's only child.
        root = LayoutInflater.from(mContext).inflate(R.layout.item_friend_black_list_manage, this, false);
        rlContent = root.findViewById(R.id.rl_content);
        tvRemove = root.findViewById(R.id.tv_remove);
        addView(root);
    }

    /**
     * Clamps the move to the range [-removeWidth, 0]. With a width of 200 and a current -180, a
     * delta of -50 is cut to -20, ending at -200. With a current -10, a delta of +30 is cut to
     * +10, ending at 0.
     */
    private void onItemSwipe(float deltaX) {
        float currentTranslationX = rlContent.getTranslationX();
        float totalTranslationX = -tvRemove.getWidth();
        if (deltaX + currentTranslationX < totalTranslationX) {
            deltaX = totalTranslationX - currentTranslationX;
        } else if (deltaX + currentTranslationX > 0) {
            deltaX = -currentTranslationX;
        }
        rlContent.setTranslationX(currentTranslationX + deltaX);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is fed in, starting at ACTION_DOWN, so the velocity at ACTION_UP covers the
        // whole gesture.
        velocityTracker.addMovement(ev);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (disallowIntercept) {
                    // The units of 1000 give pixels per second, which matches the thresholds used
                    // in board.
                    velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float xVelocity = velocityTracker.getXVelocity();
                    board(xVelocity);
                }
                disallowIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - mLastX;
                float deltaY = ev.getY() - mLastY;
                if (!disallowIntercept) {
                    // Compares against the gesture start, not the last event. With start (300,
                    // 100), current (280, 105) and a slop of 16, 20 > 5 and 20 > 16, so the swipe
                    // is claimed.
                    disallowIntercept = Math.abs(ev.getX() - this.mStartX) > Math.abs(ev.getY() - mStartY) && ((-(ev.getX() - mStartX)) > mTouchSlop);
                }
                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    onItemSwipe(deltaX);
                }
                this.mLastX = ev.getX();
                mLastY = ev.getY();
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always returns true after passing the event to the children, so this view keeps
        // receiving the rest of every gesture that starts on it.
        return true;
    }
}
