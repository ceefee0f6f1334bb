/*
 * Hides the seed-bean screen's lottery view once its SVGA animation finishes. Step, repeat and
 * pause events do nothing, so the view stays visible until playback finishes.
 */
package com.evdeza.star.avroom.seedbean;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;

class SeedBeanSvgaListener implements SVGACallback {
    final SeedBeanActivity activity;
    SeedBeanSvgaListener(SeedBeanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        activity.lotteryView.setVisibility(View.GONE);
    }
}
