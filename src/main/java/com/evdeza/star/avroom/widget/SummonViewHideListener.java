/*
 * When its animator ends or is cancelled, sets StarSummonSuccessView to GONE, clears its animation
 * and resets alpha to 1, so a later show starts from a fully opaque view.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.view.View;

class SummonViewHideListener implements Animator.AnimatorListener {
    final StarSummonSuccessView summonView;

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    SummonViewHideListener(StarSummonSuccessView starSummonSuccessView) {
        this.summonView = starSummonSuccessView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // Hiding happens before the alpha reset, so the opaque view is never drawn again once the
        // animation stops.
        this.summonView.setVisibility(View.GONE);
        this.summonView.clearAnimation();
        this.summonView.setAlpha(1.0f);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        // The cancel path repeats the end path, so stopping the animator early leaves the view in
        // the same hidden, reset state.
        this.summonView.setVisibility(View.GONE);
        this.summonView.clearAnimation();
        this.summonView.setAlpha(1.0f);
    }
}
