/*
 * When its animation finishes, calls refreshView on the RightActionView it was built with, so the
 * refresh waits until the animation has ended.
 */
package com.evdeza.star.avroom.widget;

import com.evdeza.star.animation.listener.AnimationFinishListener;

class RightActionHideEndListener extends AnimationFinishListener {
    final RightActionView rightActionView;

    RightActionHideEndListener(RightActionView root) {
        this.rightActionView = root;
    }

    @Override // com.evdeza.star.animation.listener.AnimationFinishListener
    public void onFinished() {
        this.rightActionView.refreshView();
    }
}
