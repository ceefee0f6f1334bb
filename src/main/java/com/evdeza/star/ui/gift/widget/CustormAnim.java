/*
 * Builds 300 ms gift banner animations without starting them. The entry animation slides the view
 * in from one width to its left while fading in, and the exit animation lifts it by half its
 * height while fading out.
 */
package com.evdeza.star.ui.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 礼物条的进出场动画：从左侧滑入，向上淡出
 */
public class CustormAnim {

    public Animator createInAnim(View view) {
        // Offsets use the current measured size, so a view that has not been laid out yet has
        // width 0 and only fades in.
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translate, alpha);
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    public Animator createOutAnim(View view) {
        // The exit animation leaves translationY and alpha changed; GiftFrameLayout.hide resets
        // them when it ends.
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight() / 2f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translate, alpha);
        set.setDuration(300);
        return set;
    }
}
