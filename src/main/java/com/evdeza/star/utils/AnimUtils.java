/*
 * Small wrappers that start animations on a view: a combined translate-and-alpha animator set, and
 * view-animation fades that also set visibility.
 */
package com.evdeza.star.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimUtils {

    /**
     * 平移并同时改变透明度，创建后立即开始
     */
    public static AnimatorSet createTranslateAnim(View view, float fromX, float toX, float fromAlpha, float toAlpha, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationX", fromX, toX),
                ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha));
        set.setDuration(duration);
        set.start();
        // Returned already started, so the caller can add listeners or cancel it.
        return set;
    }

    /**
     * 渐隐后隐藏
     */
    public static void fadeOut(View view, long duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
        // Visibility is set to GONE in the same call that starts the fade.
        view.setVisibility(View.GONE);
    }

    /**
     * 渐显
     */
    public static void startAnimation(View view, long duration) {
        // Made visible before the animation starts, so the fade from 0 to 1 can be seen.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
