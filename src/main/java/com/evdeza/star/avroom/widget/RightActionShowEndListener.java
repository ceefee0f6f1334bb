/*
 * When its animation finishes, sets RightActionView's attention view to GONE and marks
 * actionData.isAttention as true, so the stored flag and the shown view change together.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;

import com.evdeza.star.animation.listener.AnimationFinishListener;

class RightActionShowEndListener extends AnimationFinishListener {
    final RightActionView rightActionView;

    RightActionShowEndListener(RightActionView root) {
        this.rightActionView = root;
    }

    @Override // com.evdeza.star.animation.listener.AnimationFinishListener
    public void onFinished() {
        this.rightActionView.attentionView.setVisibility(View.GONE);
        this.rightActionView.actionData.isAttention = true;
    }
}
