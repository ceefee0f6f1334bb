/*
 * Turns touch gestures on an IOSSwitchView into animations and checked-state changes by writing
 * straight into that view's fields. On a press it saves the state at touch start and animates the
 * press in. While the finger scrolls, the thumb moves to whichever side of the horizontal center
 * the finger is on. On a single tap up, checked is settled from the thumb side, and the state is
 * toggled if that side still matches the saved state. The listener is then told only if the final
 * state differs from the saved one. All three callbacks share checkedOnDown and thumbOnRight, so
 * onDown has to run first in each gesture.
 */
package com.evdeza.star.libcommon.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwitchGestureListener extends GestureDetector.SimpleOnGestureListener {

    final IOSSwitchView switchView;

    SwitchGestureListener(IOSSwitchView switchView) {
        this.switchView = switchView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A disabled view reports the down event as unhandled and leaves all switch state and
        // animators untouched.
        if (!this.switchView.isEnabled())
            return false;

        // This snapshot is compared against the final state in onSingleTapUp, both to detect a
        // plain tap and to decide whether to notify.
        this.switchView.checkedOnDown = this.switchView.checked;

        // Each animation starts from the current progress rather than a fixed end, so interrupting
        // a running animation continues smoothly from where it is.
        this.switchView.innerAnimator.setFloatValues(this.switchView.innerProgress, 0);
        this.switchView.innerAnimator.start();

        this.switchView.pressAnimator.setFloatValues(this.switchView.pressProgress, 1);
        this.switchView.pressAnimator.start();

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The thumb follows the finger across the horizontal center
        if (e2.getX() > this.switchView.centerX) {
            if (!this.switchView.thumbOnRight) {
                // The thumb flips only when the finger crosses the center, so repeated scroll
                // events on the same side do not restart the animation.
                this.switchView.thumbOnRight = !this.switchView.thumbOnRight;
                this.switchView.thumbAnimator.setFloatValues(this.switchView.thumbProgress, 1);
                this.switchView.thumbAnimator.start();

                this.switchView.innerAnimator.setFloatValues(this.switchView.innerProgress, 0);
                this.switchView.innerAnimator.start();
            }
        } else {
            if (this.switchView.thumbOnRight) {
                this.switchView.thumbOnRight = !this.switchView.thumbOnRight;
                this.switchView.thumbAnimator.setFloatValues(this.switchView.thumbProgress, 0);
                this.switchView.thumbAnimator.start();
            }
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // The thumb side decides checked. Example: the switch was off at press and the thumb is
        // still left, so checked is false, equal to the snapshot, and it is toggled to true with
        // the thumb moved right.
        this.switchView.checked = this.switchView.thumbOnRight;
        // A plain tap without dragging toggles the state
        if (this.switchView.checkedOnDown == this.switchView.checked) {
            this.switchView.checked = !this.switchView.checked;
            this.switchView.thumbOnRight = !this.switchView.thumbOnRight;
        }


        // The inner animator runs toward 0 when the thumb ends on the right and toward 1 when it
        // ends on the left.
        if (this.switchView.thumbOnRight) {
            this.switchView.thumbAnimator.setFloatValues(this.switchView.thumbProgress, 1);
            this.switchView.thumbAnimator.start();

            this.switchView.innerAnimator.setFloatValues(this.switchView.innerProgress, 0);
            this.switchView.innerAnimator.start();

        } else {
            this.switchView.thumbAnimator.setFloatValues(this.switchView.thumbProgress, 0);
            this.switchView.thumbAnimator.start();
            this.switchView.innerAnimator.setFloatValues(this.switchView.innerProgress, 1);
            this.switchView.innerAnimator.start();
        }

        this.switchView.pressAnimator.setFloatValues(this.switchView.pressProgress, 0);
        this.switchView.pressAnimator.start();


        // The listener is skipped when the gesture ends in the same state it started with.
        if (this.switchView.onSwitchStateChangeListener != null && this.switchView.checkedOnDown != this.switchView.checked) {
            this.switchView.onSwitchStateChangeListener.onSwitchStateChange(this.switchView.checked);
        }

        return true;
    }
}
