package com.evdeza.star.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;

public class DesignUtils {
    /**
     * Shrinks the view to nothing with a circular clip centred on it, then hides it. Below API 21
     * it hides at once with no animation.
     */
    private void hide(View myView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = (myView.getLeft() + myView.getRight()) / 2;
            int cy = (myView.getTop() + myView.getBottom()) / 2;

            // get the initial radius for the clipping circle
            int initialRadius = myView.getWidth();

            // create the animation
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);
            // The reveal clip is dropped when the animator ends, so without this listener the view
            // would show in full again.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                }
            });

            // start the animation
            anim.start();
        } else {
            myView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Grows a circular clip from radius 0 to the larger side. For example, a 200x100 view gives
     * radius 200, which covers corners about 112 px from the centre.
     */
    private void show(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously invisible view

            // get the center for the clipping circle
            int cx = (view.getLeft() + view.getRight()) / 2;
            int cy = (view.getTop() + view.getBottom()) / 2;

            // get the final radius for the clipping circle
            int finalRadius = Math.max(view.getWidth(), view.getHeight());

            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);

            // make the view visible and start the animation
            view.setVisibility(View.VISIBLE);
            // Visibility is set before start, so the first frame already draws the clip at radius
            // 0.
            anim.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a 300 ms window enter transition: 1 is explode, 2 is a slide from the right and 3 is a
     * fade. Any other type, or API below 21, leaves the window unchanged.
     */
    private void showAnim(Activity activity, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (type) {
                case 1:
                    Explode explode = new Explode();
                    explode.setDuration(300);
                    activity.getWindow().setEnterTransition(explode);
                    break;
                case 2:
                    Slide slide = new Slide(Gravity.RIGHT);
                    slide.setDuration(300);
                    activity.getWindow().setEnterTransition(slide);
                    break;
                case 3:
                    Fade fade = new Fade();
                    fade.setDuration(300);
                    activity.getWindow().setEnterTransition(fade);
                    break;
            }
        }
    }

}
