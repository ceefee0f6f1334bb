/*
 * Inflates a given layout with a content row and a remove label, and lets the user drag the row
 * left to uncover the label. dispatchTouchEvent records the down point. A leftward move that is
 * more horizontal than vertical and past the touch slop latches disallowIntercept, and later move
 * deltas then go to onItemSwipe. On the up, the x velocity goes to board, which animates the row
 * open or shut. The row's translationX is the only swipe state.
 */
package com.evdeza.star.common.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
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

public class SwipeRecyclerBaseViewItem extends FrameLayout {

    private View root;
    private RelativeLayout rlContent;
    private TextView tvRemove;
    private Context mContext;
    private int mTouchSlop;
    private int mMaxFlingVelocity;
    private int mMinFlingVelocity;
    private VelocityTracker velocityTracker;
    // 手指x的位置
    private float mLastX;
    // 第一次按下的位置
    private float mStartX;
    private float mStartY;
    // 手指y的位置
    private float mLastY;
    /**
     * 是否已开始横向滑动，开始后由本控件处理滑动，不再让父控件拦截Touch事件
     */
    private boolean disallowIntercept = false;

    public SwipeRecyclerBaseViewItem(@NonNull Context context, @LayoutRes int layoutRoot) {
        this(context, null, layoutRoot);
    }

    public SwipeRecyclerBaseViewItem(@NonNull Context context, @Nullable AttributeSet attrs, @LayoutRes int layoutRoot) {
        this(context, attrs, 0, layoutRoot);
    }

    public SwipeRecyclerBaseViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @LayoutRes int layoutRoot) {
        super(context, attrs, defStyleAttr);
        init(context, layoutRoot);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context, @LayoutRes int layoutRoot) {
        this.mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // Fling threshold in pixels per second: board opens on a leftward fling above it and
        // closes on a rightward one above half of it.
        mMinFlingVelocity = 600;

        // Inflated unattached so the root gets FrameLayout params, then added; the layout must
        // hold a RelativeLayout rl_content and a TextView tv_remove.
        root = LayoutInflater.from(context).inflate(layoutRoot, this, false);
        rlContent = (RelativeLayout) root.findViewById(R.id.rl_content);
        tvRemove = (TextView) root.findViewById(R.id.tv_remove);

        addView(root);
    }

    /**
     * 滚动Item
     */
    private void onItemSwipe(float deltaX) {
        float translationX = rlContent.getTranslationX();
        // Open distance is the label width plus its right margin inside a FrameLayout, e.g. width
        // 200 and margin 16 give 216.
        int slideRightLimit = tvRemove.getWidth();
        if(tvRemove.getLayoutParams() instanceof FrameLayout.LayoutParams){
            slideRightLimit = tvRemove.getWidth() + ((FrameLayout.LayoutParams)tvRemove.getLayoutParams()).rightMargin;
        }

        // Clamps the row to [-limit, 0]: with limit 200, translation -180 and deltaX -50, deltaX
        // becomes -20 and the row stops at -200.
        if (translationX + deltaX < -slideRightLimit) {
            deltaX = -slideRightLimit - translationX;
        } else if (translationX + deltaX > 0) {
            deltaX = -translationX;
        }

        rlContent.setTranslationX(translationX + deltaX);

    }

    private void board(float velocityX) {
        float translationX = rlContent.getTranslationX();

        boolean closeLeftCanCancelVariable = false;
        int slideRightLimit = tvRemove.getWidth();
        if(tvRemove.getLayoutParams() instanceof FrameLayout.LayoutParams){
            slideRightLimit = tvRemove.getWidth() + ((FrameLayout.LayoutParams)tvRemove.getLayoutParams()).rightMargin;
        }

        // Past half the open distance (integer halved, 200 gives 100) the row settles open without
        // a fling, so -120 opens and -80 closes.
        if (Math.abs(-translationX) > slideRightLimit / 2) {
            closeLeftCanCancelVariable = true;
        }

        // A fast leftward fling opens regardless of position; a rightward fling needs only half
        // that speed to close.
        if (velocityX < 0 && -velocityX > mMinFlingVelocity){
            rlContent.animate().translationX(-slideRightLimit).setDuration(70)
                    .setInterpolator(new LinearOutSlowInInterpolator()).start();
        }else if (velocityX > 0 && velocityX > mMinFlingVelocity /2){
            rlContent.animate().translationX(0).setDuration(70)
                    .setInterpolator(new LinearOutSlowInInterpolator()).start();
        }else if (closeLeftCanCancelVariable){
            rlContent.animate().translationX(-slideRightLimit).setDuration(70)
                    .setInterpolator(new LinearOutSlowInInterpolator()).start();
        }else{
            rlContent.animate().translationX(0).setDuration(70)
                    .setInterpolator(new LinearOutSlowInInterpolator()).start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Each gesture starts unlatched, so an earlier swipe does not keep blocking the
                // parent.
                disallowIntercept = false;
                mLastX = ev.getX();
                mLastY = ev.getY();
            }break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mLastX;
                float dy = ev.getY() - mLastY;
                float dxDown = ev.getX() - mStartX;

                if (!disallowIntercept) {
                    //往左滑， 充许拦截
                    if (Math.abs(ev.getX() - mStartX) > Math.abs(ev.getY() - mStartY)
                            && -dxDown > mTouchSlop) {
                        disallowIntercept = true;
                    }
                }
                if (disallowIntercept) {
                    // Requested on every latched move; dx comes from the previous event, so the
                    // row moves incrementally.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    onItemSwipe(dx);
                }
                mLastX = ev.getX();
                mLastY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (disallowIntercept) {
                    // Settling runs only when the up's raw coordinates differ from the stored
                    // start by more than 10 on both axes; otherwise the row stays where dragged.
                    if (Math.abs(ev.getRawX() - mStartX) > 10 && Math.abs(ev.getRawY() - mStartY) > 10) {
                        velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                        board(velocityTracker.getXVelocity());
                        // Consuming the up hides it from children, so a swipe is not also taken as
                        // a click.
                        return true;
                    }
                }
            }
            break;

        }

        return super.dispatchTouchEvent(ev);
    }
}
