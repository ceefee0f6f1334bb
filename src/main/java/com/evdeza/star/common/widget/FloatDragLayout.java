/*
 * Makes this layout draggable within its parent while still letting taps reach its children.
 * onInterceptTouchEvent records the touch-down point and takes over the gesture only once the
 * finger has moved 10 px or more from it. After that, onTouchEvent moves the layout with left and
 * top margins clamped to the parent. On release after a real drag, it snaps the layout
 * horizontally to the nearer parent edge through startAutoAnimation and LayoutWrapper. Both
 * methods share the last-position fields, so the first drag step is measured from the down
 * position stored during interception.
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

public class FloatDragLayout extends RelativeLayout {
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
    /**
     * Raw down position, used only for the 10 px tap threshold in onInterceptTouchEvent.
     */
    float x = 0;
    float y = 0;

    public FloatDragLayout(Context context) {
        this(context, null);
    }

    public FloatDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getRawX();
                y = event.getRawY();
                // The down point is stored here as well because onTouchEvent never receives the
                // down when a child consumes it. After interception the child gets a cancel, and
                // later moves reach onTouchEvent, which measures from these values.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastMoveX = lastX;
                lastMoveY = lastY;

                // Never intercepting the down lets children start their own handling, such as a
                // click.
                return false;

            case MotionEvent.ACTION_MOVE: {
                // small moves are left to the children as clicks
                if (Math.abs(event.getRawX() - x) < 10 && Math.abs(event.getRawY() - y) < 10) {
                    return false;
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                if (Math.abs(event.getRawX() - x) < 10 && Math.abs(event.getRawY() - y) < 10) {
                    return false;
                }
            }
            break;

            default:
                break;

        }
        // Any move or up beyond the threshold is intercepted, which hands the rest of the gesture
        // to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true at the end keeps the
                // gesture here.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastMoveX = lastX;
                lastMoveY = lastY;

                break;

            case MotionEvent.ACTION_MOVE: {
                dx = (int) event.getRawX() - lastX;
                dy = (int) event.getRawY() - lastY;

                Logger.t("FloatDragLayout").v("getLeft : " + getLeft());
                // Candidate bounds are the current position plus the step since the last event,
                // then clamped inside the parent. With parent 1080, view 200, getLeft 950 and dx
                // 20, a right of 1170 is cut to 1080 and left becomes 880.
                left = getLeft() + dx;
                top = getTop() + dy;
                right = getRight() + dx;
                bottom = getBottom() + dy;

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
                // New params have no rules, and pinning width and height to the current size keeps
                // the view from resizing when the params are replaced.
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
                // Distance from the down point, not the length of the path, decides whether the
                // release snaps.
                int moveX = (int) Math.abs(event.getRawX() - lastMoveX);
                int moveY = (int) Math.abs(event.getRawY() - lastMoveY);

                if (moveX >= 10 || moveY >= 10) {
                    Logger.t("FloatDragLayout").v("left : " + left + " getWidth() : " + getWidth() + " parentWidth :" + parentWidth);
                    // Snaps to the side that holds the view's centre. With parent 1080, view 200
                    // and left 500, the centre is 600 >= 540, so the target is 880; with left 400
                    // the centre is 500 and the target is 0.
                    if (left + getWidth() / 2 >= parentWidth / 2) {
                        startAutoAnimation(left, parentWidth - getWidth());
                    } else {
                        startAutoAnimation(left, 0);
                    }
                    return true;
                }
            }
            break;

            default:
                break;
        }

        // Returns true for all actions so that this view keeps receiving the gesture.
        return true;
    }

    /**
     * ObjectAnimator finds setLeftMargin from the "leftMargin" property name and calls it on each
     * frame; only the left margin changes during the snap.
     */
    private class LayoutWrapper {
        private View target;

        public LayoutWrapper(View target) {
            this.target = target;
        }

        public void setLeftMargin(int leftMargin) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FloatDragLayout.this.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            this.target.setLayoutParams(layoutParams);
        }
    }
}
