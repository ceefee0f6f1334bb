/*
 * Ends or cancels the summon-success view's animator by hiding the view with GONE, clearing its
 * view animation and setting alpha back to 1. The next reveal then starts opaque instead of at the
 * faded alpha. Start and repeat events are ignored.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.animation.Animator;
import android.view.View;

class ResetViewAnimationListener implements Animator.AnimatorListener {

    /**
     * Only this view is reset, and the same way on both end and cancel.
     */
    final IllusionBoxSummonSuccessView view;

    ResetViewAnimationListener(IllusionBoxSummonSuccessView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        view.clearAnimation();
        view.setAlpha(1);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setVisibility(View.GONE);
        view.clearAnimation();
        view.setAlpha(1);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
