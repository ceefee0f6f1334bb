/*
 * Hides FeedFragment's like animation view when playback finishes, so the next showLikeAnimation
 * makes it visible again.
 */
package com.evdeza.star.home.fragment;

import android.view.View;

import com.evdeza.star.animation.listener.AnimationFinishListener;

class LikeAnimationListener extends AnimationFinishListener {

    final FeedFragment owner;

    LikeAnimationListener(FeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.likeAnimView.setVisibility(View.GONE);
    }
}
