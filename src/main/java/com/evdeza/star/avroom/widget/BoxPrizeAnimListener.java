/*
 * Ends a BoxPrizeView slide-out: it clears the animating flag, hides both banners and the view,
 * and sends message 101 so the handler shows the next queued prize.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class BoxPrizeAnimListener extends AnimatorListenerAdapter {

    final BoxPrizeView view;

    BoxPrizeAnimListener(BoxPrizeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
        view.hatKingContainer.setVisibility(View.GONE);
        view.boxContainer.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        if (view.handler != null) {
            view.handler.sendEmptyMessage(101);
        }
    }
}
