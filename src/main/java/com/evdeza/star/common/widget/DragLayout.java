/*
 * Makes this layout draggable within its parent by watching touches in onInterceptTouchEvent while
 * its children still receive them. Each move repositions it with new RelativeLayout params whose
 * left and top margins are clamped to keep it inside the parent. A release after a real drag snaps
 * it horizontally to whichever parent edge its centre is nearer, using startAutoAnimation and
 * LayoutWrapper.
 */
package com.evdeza.star.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;

public class DragLayout extends RelativeLayout {
    private int lastX;
    private int lastY;
    private int lastMoveX;
    private int lastMoveY;

    private volatile int dx;
    private volatile int dy;
    private volatile int left;
    private volatile int top;
    private volatile int right;
    private volatile int bottom;

    private int parentWidth;
    private int parentHeight;

    private final static String TAG = "DragLayout";

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startAutoAnimation(int left, int to) {
        ObjectAnimator anim = ObjectAnimator.ofInt(new LayoutWrapper(this), "leftMargin", new int[]{left, to});
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The framework calls onInterceptTouchEvent for events after ACTION_DOWN only while a
        // child holds the gesture, so dragging through this method works only when a touched child
        // consumes the down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastMoveX = lastX;
                lastMoveY = lastY;

                break;

            case MotionEvent.ACTION_MOVE: {
                dx = (int) event.getRawX() - lastX;
                dy = (int) event.getRawY() - lastY;

                Logger.t(TAG).v("getLeft : " + getLeft());
                // Candidate bounds are the current position plus the step since the last event,
                // and the clamps below slide them back inside the parent. Example: with parent
                // width 1080, view width 200, getLeft 950 and dx 20, right would be 1170, so right
                // becomes 1080 and left becomes 880.
                left = getLeft() + dx;
                top = getTop() + dy;
                right = getRight() + dx;
                bottom = getBottom() + dy;

                // Parent size is refreshed on each move; if there is no parent, the previous
                // values are used, which start at 0.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parentWidth = parent.getWidth();
                    parentHeight = parent.getHeight();
                }
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                if (right > parentWidth) {
                    right = parentWidth;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > parentHeight) {
                    bottom = parentHeight;
                    top = bottom - getHeight();
                }
                // New params carry no layout rules, and width and height are pinned to the current
                // size so replacing the params does not resize the view.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = left;
                params.topMargin = top;
                params.width = getWidth();
                params.height = getHeight();
                setLayoutParams(params);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Measured from the touch-down point, so a gesture that moves away and comes back
                // counts as a tap.
                int moveX = (int) Math.abs(event.getRawX() - lastMoveX);
                int moveY = (int) Math.abs(event.getRawY() - lastMoveY);

                // Movement under 10 px on both axes is treated as a tap and left to the children.
                if (moveX >= 10 || moveY >= 10) {
                    Logger.t(TAG).v("left : " + left + " getWidth() : " + getWidth() + " parentWidth :" + parentWidth);
                    // Snaps by comparing the view's centre with the parent's centre. With parent
                    // 1080 and view 200, left 400 gives a centre of 500 < 540 and snaps to 0,
                    // while left 500 gives 600 and snaps to 880.
                    if (left + getWidth() / 2 >= parentWidth / 2) {
                        startAutoAnimation(left, parentWidth - getWidth());
                    } else {
                        startAutoAnimation(left, 0);
                    }
                    // Intercepting the up after a drag keeps the children from treating the
                    // release as a click.
                    return true;
                }
            }
            break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Property target for the "leftMargin" animation: ObjectAnimator calls setLeftMargin on each
     * frame, and the top margin from the last drag stays in place.
     */
    private class LayoutWrapper {
        private View target;

        public LayoutWrapper(View target) {
            this.target = target;
        }

        public void setLeftMargin(int leftMargin) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) DragLayout.this.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            this.target.setLayoutParams(layoutParams);
        }
    }
}
