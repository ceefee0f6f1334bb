/*
 * Runs when a PK progress animation ends: hides the blue and red light views and reschedules
 * message 1 on the layout view's handler.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PkProgressAnimatorListener extends AnimatorListenerAdapter {
    final PkProgressLayoutView.PkProgressHandler listener;
    final PkProgressLayoutView layoutView;

    PkProgressAnimatorListener(PkProgressLayoutView.PkProgressHandler listener, PkProgressLayoutView layoutView) {
        this.listener = listener;
        this.layoutView = layoutView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.layoutView.blueLight.setVisibility(View.GONE);
        this.layoutView.redLight.setVisibility(View.GONE);
        // Removing first means repeated animation ends leave only one pending message 1, which
        // fires 2000 ms after the latest end.
        if (this.layoutView.handler != null) {
            this.layoutView.handler.removeMessages(1);
            this.layoutView.handler.sendEmptyMessageDelayed(1, 2000);
        }

    }
}
