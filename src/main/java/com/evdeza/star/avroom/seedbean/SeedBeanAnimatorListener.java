/*
 * Clears the seed-bean screen's selection once the animation it listens to ends; all other
 * animator events keep the adapter's empty defaults.
 */
package com.evdeza.star.avroom.seedbean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SeedBeanAnimatorListener extends AnimatorListenerAdapter {

    final SeedBeanActivity activity;

    SeedBeanAnimatorListener(SeedBeanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.clearSelection();
    }
}
