/*
 * When its animation finishes, sets RightActionView's likeDoubleClickSvgaView to GONE, so that
 * view is visible only until the animation completes.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;

import com.evdeza.star.animation.listener.AnimationFinishListener;

class RightActionLabelHideListener extends AnimationFinishListener {
    final RightActionView rightActionView;

    RightActionLabelHideListener(RightActionView root) {
        this.rightActionView = root;
    }

    @Override // com.evdeza.star.animation.listener.AnimationFinishListener
    public void onFinished() {
        this.rightActionView.likeDoubleClickSvgaView.setVisibility(View.GONE);
    }
}
