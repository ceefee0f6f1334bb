// Stand-in for overscroll-decor (me.everything.android.ui.overscroll, not served): gives a RecyclerView an iOS-like
// bounce: dragged past its start or end, the list follows the finger at half speed and springs back on release.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_MS = 200;

    /**
     * Returns nothing, unlike the library, whose setUpOverScroll returns the decorator it
     * attaches.
     */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float last;
            private boolean tracking;
            private float offset;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float pos = horizontal ? event.getX() : event.getY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last = pos;
                        tracking = true;
                        return false;
                    case MotionEvent.ACTION_MOVE: {
                        if (!tracking) {
                            last = pos;
                            tracking = true;
                            return false;
                        }
                        float delta = pos - last;
                        last = pos;
                        boolean atStart = horizontal ? !v.canScrollHorizontally(-1) : !v.canScrollVertically(-1);
                        boolean atEnd = horizontal ? !v.canScrollHorizontally(1) : !v.canScrollVertically(1);
                        if (offset == 0 && !((delta > 0 && atStart) || (delta < 0 && atEnd))) {
                            return false;
                        }
                        float next = offset + delta * DRAG_RATIO;
                        // Going back past the resting place hands the list its own scrolling again.
                        if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
                            next = 0;
                        }
                        offset = next;
                        move(v, offset);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tracking = false;
                        if (offset != 0) {
                            offset = 0;
                            if (horizontal) {
                                v.animate().translationX(0).setDuration(BOUNCE_BACK_MS).start();
                            } else {
                                v.animate().translationY(0).setDuration(BOUNCE_BACK_MS).start();
                            }
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }

            private void move(View v, float value) {
                if (horizontal) {
                    v.setTranslationX(value);
                } else {
                    v.setTranslationY(value);
                }
            }
        });
    }
}
