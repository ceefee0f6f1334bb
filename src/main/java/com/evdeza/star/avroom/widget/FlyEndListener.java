/*
 * Listens for the end of a gift flight: it hands the flying view back to the owner's pool, then
 * starts the owner's gift-box shake.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.opensource.svgaplayer.SVGAImageView;

class FlyEndListener extends AnimatorListenerAdapter {
    final FeedGiftView owner;
    final SVGAImageView view;

    FlyEndListener(FeedGiftView owner, SVGAImageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.imagePool.returnObject(view);
        owner.playShakeAnimation();
    }
}
