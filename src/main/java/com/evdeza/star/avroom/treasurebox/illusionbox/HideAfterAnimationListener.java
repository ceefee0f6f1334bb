/*
 * Animator listener for the summon-success view: when its animation ends or is cancelled, the view
 * is set to GONE, any view animation is cleared, and alpha goes back to 1. This way a later show
 * starts fully opaque. Start and repeat events do nothing.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.animation.Animator;
import android.view.View;

class HideAfterAnimationListener implements Animator.AnimatorListener {

    /**
     * Hiding, clearing and the alpha reset all act on this one view.
     */
    final IllusionBoxSummonSuccessView view;


    HideAfterAnimationListener(IllusionBoxSummonSuccessView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setVisibility(View.GONE);
        view.clearAnimation();
        view.setAlpha(1);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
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
