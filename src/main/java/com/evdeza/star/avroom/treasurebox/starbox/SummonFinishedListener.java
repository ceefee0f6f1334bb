/*
 * Reacts to the end of the summon SVGA in GoldStarBoxActivity, choosing what to do from the
 * presenter's state. On success, the result view replaces the animation. While the draw is still
 * running, the animation only fades out. On summonFaile, the animation is hidden, and if no result
 * view is showing, the star views return and the bottom panel slides back in.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.view.View;

import com.evdeza.star.utils.ActivityUtils;
import com.opensource.svgaplayer.SVGACallback;

class SummonFinishedListener implements SVGACallback {

    private final GoldStarBoxActivity activity;

    SummonFinishedListener(GoldStarBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        // Returns early when ActivityUtils reports the context invalid, so no views of a closed
        // screen are touched.
        if (ActivityUtils.isContextInvalid(activity.mContext)) {
            return;
        }
        // The states are checked in this order, so success wins if more than one reports true.
        if (activity.getMvpPresenter().summonSuccess()) {
            activity.summonSuccessView.setVisibility(View.VISIBLE);
            activity.summonSuccessView.showResult(activity.lastOpenResult, activity.closeEffectBox.isChecked(), activity.summonMode);
            activity.summonSvgaView.setVisibility(View.GONE);
        } else if (activity.getMvpPresenter().isSummoning()) {
            StarBoxAnimator.getInstance().fadeOut(activity.summonSvgaView);
        } else if (activity.getMvpPresenter().summonFaile()) {
            activity.summonSvgaView.setVisibility(View.GONE);
            if (activity.summonSuccessView.getVisibility() == View.GONE) {
                activity.showStarViews();
                StarBoxAnimator.getInstance().expandView(activity.bottomContent, activity.animDistance);
            }
        }
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int i, double v) {

    }
}
