/*
 * When the notice animation ends, clears the owner's notice flag and hides its notice layout;
 * unless the owner is hidden, it then sends message 100 to the owner's handler, if that handler
 * exists.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AnimEndListener extends AnimatorListenerAdapter {
    final GlobalNoticeView owner;

    AnimEndListener(GlobalNoticeView v) {
        owner = v;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.hasNotice = false;
        owner.noticeLayout.setVisibility(View.GONE);
        if (!owner.hidden) {
            if (owner.messageHandler != null) {
                owner.messageHandler.sendEmptyMessage(100);
            }
        }
    }
}
