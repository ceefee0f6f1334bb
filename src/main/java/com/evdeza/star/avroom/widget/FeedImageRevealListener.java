/*
 * Animator listener that sets the target ImageView to VISIBLE when its animation ends; Android
 * also calls onAnimationEnd after a cancel, so a cancelled animation shows the image too.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the target image when the animation ends.
 */
class FeedImageRevealListener extends AnimatorListenerAdapter {
    final FeedGiftView owner;
    final ImageView target;

    FeedImageRevealListener(FeedGiftView owner, ImageView target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.setVisibility(View.VISIBLE);
    }
}
