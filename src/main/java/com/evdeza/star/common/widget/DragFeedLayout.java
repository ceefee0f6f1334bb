/*
 * Lets the user drag this layout sideways inside a FrameLayout parent, then animates it either
 * fully off to the left or back into place, and also detects double taps. onTouchEvent turns
 * finger movement into mirrored margins (right margin m, left margin -m), which shifts the content
 * left by m pixels. ACTION_UP passes the final margin to startAutoAnimation, which animates the
 * same margins through LayoutWrapper. When the animation ends, the view given to
 * setAnimCompleteView is hidden or shown and the indicator page is set to 0 or 1; that step does
 * nothing until setAnimCompleteView has been called.
 */
package com.evdeza.star.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdeza.star.feed.FeedIndicatorView;
import com.evdeza.star.utils.ScreenUtils;
import com.orhanobut.logger.Logger;

public class DragFeedLayout extends RelativeLayout {

    /**
     * Raw screen X of the previous touch event; each ACTION_MOVE measures its step from here and
     * then updates it.
     */
    private int lastX;
    /**
     * Raw X where the current gesture went down; ACTION_UP compares against it, so direction is
     * judged over the whole gesture rather than the last step.
     */
    private int lastMoveX;
    private volatile int dx;
    private final static String TAG = "DragFeedLayout";
    private DoubleClickListener doubleClickListener;
    /**
     * Number of touch-downs counted toward a double tap; it only ever holds 0, 1 or 2 and drops
     * back after each pair is judged.
     */
    private int clickCount = 0;
    private long firstClick = 0;
    private long secondClick = 0;
    /**
     * Longest gap in milliseconds between two touch-downs that still counts as a double tap.
     */
    private final int totalCliclTime = 200;
    private View mView;
    private FeedIndicatorView feedIndicatorView;
    /**
     * Right margin from the latest ACTION_MOVE; it keeps its value after the gesture ends, and
     * ACTION_UP reads it to decide whether to animate and from where.
     */
    private int marginRightResult;

    public DragFeedLayout(Context context) {
        this(context, null);
    }

    public DragFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.clearAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastMoveX = lastX;

                // Double-tap check on touch-down times: a down at 1000 ms and another at 1150 ms
                // give a gap of 150 < 200, so the listener fires and the counters reset. A second
                // down at 1300 ms would instead become the new first tap, with the count back at
                // 1.
                clickCount++;
                if (clickCount == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    secondClick = System.currentTimeMillis();
                    if (secondClick - firstClick < totalCliclTime) {
                        if (doubleClickListener != null) {
                            doubleClickListener.onDoubleClick(event);
                        }
                        clickCount = 0;
                        firstClick = 0;
                    } else {
                        firstClick = secondClick;
                        clickCount = 1;
                    }
                    secondClick = 0;
                }

                break;

            case MotionEvent.ACTION_MOVE: {
                dx = (int) event.getRawX() - lastX;
                Logger.t("DragLayout").v("getRight : " + getRight() + " dx :" + dx);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                // Dragging left gives a negative dx, which grows the right margin, and clamping at
                // 0 keeps the view from moving right of its resting place. Example: with margin 0,
                // a move from x 500 to 440 gives dx -60 and margin 60. A further move 100 px to
                // the right gives -40, which is clamped to 0.
                marginRightResult = layoutParams.rightMargin - dx;
                if (marginRightResult < 0) {
                    marginRightResult = 0;
                }
                // The left margin mirrors the right one, so the view keeps its width while it is
                // shifted left.
                layoutParams.leftMargin = -marginRightResult;
                layoutParams.rightMargin = marginRightResult;

                setLayoutParams(layoutParams);

                // Updated after each move so the next dx is an increment, not the total since
                // touch-down.
                lastX = (int) event.getRawX();
            }
            break;

            case MotionEvent.ACTION_UP: {
                int distance = (int) (event.getRawX() - lastMoveX);
                Logger.t("DragLayout").v("distance : " + distance);
                // Only a view already pulled left animates. A leftward gesture carries the margin
                // to the screen width from ScreenUtils, and any other gesture, including one with
                // zero distance, returns it to 0.
                if (marginRightResult > 0) {
                    if (distance < 0) {
                        startAutoAnimation(marginRightResult, ScreenUtils.getScreenWidth());
                    } else {
                        startAutoAnimation(marginRightResult, 0);
                    }
                }
            }
            break;

            default:
                break;
        }

        // Returning true for every action keeps this layout the receiver of the rest of the
        // gesture.
        return true;
    }

    /**
     * 设置view
     */
    public void setAnimCompleteView(View mView, FeedIndicatorView feedIndicatorView) {
        this.mView = mView;
        this.feedIndicatorView = feedIndicatorView;
    }

    public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * Animates the mirrored margins from left to to over 200 ms with deceleration. In the end
     * callback a to of 0 or less counts as the closed position, and any positive to counts as
     * open.
     */
    public void startAutoAnimation(int left, int to) {
        ObjectAnimator anim = ObjectAnimator.ofInt(new LayoutWrapper(this), "rightMargin", new int[]{left, to});
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (to <= 0) {
                    if (mView != null) {
                        mView.setVisibility(GONE);
                        feedIndicatorView.setCurrentPage(0);
                    }
                } else {
                    if (mView != null) {
                        mView.setVisibility(VISIBLE);
                        feedIndicatorView.setCurrentPage(1);
                    }
                }
            }
        });
        anim.start();
    }

    public interface DoubleClickListener {
        void onDoubleClick(MotionEvent event);
    }


    /**
     * Target object for ObjectAnimator, which finds setRightMargin from the property name
     * "rightMargin"; changing the method name or the property string on its own breaks the
     * animation.
     */
    private class LayoutWrapper {
        private View target;

        public LayoutWrapper(View target) {
            this.target = target;
        }

        public void setRightMargin(int rightMargin) {
            // Reads the params from the enclosing layout, which is the same view passed as target,
            // and writes both margins so that animation frames match what a drag produces.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DragFeedLayout.this.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            layoutParams.leftMargin = -rightMargin;
            this.target.setLayoutParams(layoutParams);
        }
    }
}
