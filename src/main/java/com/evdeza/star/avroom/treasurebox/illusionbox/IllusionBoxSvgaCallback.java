/*
 * Reacts to the end of each summon SVGA run by reading the presenter's state: on success it shows
 * the result view and hides the animation, while still summoning it replays the star animation,
 * and on failure it hides the animation and restores the box screen. Pause, repeat and step events
 * are ignored.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.view.View;

import com.evdeza.star.utils.ActivityUtils;
import com.opensource.svgaplayer.SVGACallback;

/**
 * 合成结果动画监听
 */
class IllusionBoxSvgaCallback implements SVGACallback {

    final IllusionBoxActivity activity;

     IllusionBoxSvgaCallback(IllusionBoxActivity illusionBoxActivity) {
        activity = illusionBoxActivity;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        // Stops when the activity is no longer valid, so no views are touched after it goes away.
        if (ActivityUtils.isActivityInvalid(activity.mContext)) {
            return;
        }
        if (activity.getMvpPresenter().summonSuccess()) {
            /**
             * 1.显示抽取结果
             * 2.关闭动画
             */
            activity.summonSuccessView.setVisibility(View.VISIBLE);
            // The close-effect checkbox becomes onceMode, so when checked the results appear
            // without the per-prize overlay.
            activity.summonSuccessView.showResult(activity.openBoxResult, activity.closeEffectCheck.isChecked(), activity.summonType);
            activity.summonSvga.setVisibility(View.GONE);
        } else if (activity.getMvpPresenter().isSummoning()) {
            /**
             * 继续播放星星动画
             */
            IllusionBoxAnimHelper.getInstance().playStarSvga(activity.summonSvga);
        } else if (activity.getMvpPresenter().summonFaile()) {
            activity.summonSvga.setVisibility(View.GONE);
            // Restores the box only while no result is showing.
            if (activity.summonSuccessView.getVisibility() == View.GONE) {
                activity.showBoxViews();
                IllusionBoxAnimHelper.getInstance().expandView(activity.bottomContent, activity.bottomHeight);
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
