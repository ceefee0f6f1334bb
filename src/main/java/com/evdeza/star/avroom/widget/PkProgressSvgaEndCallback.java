/*
 * Hides PkProgressLayoutView's winSvga view when its SVGA playback finishes; repeat, pause and
 * step events are ignored.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;

class PkProgressSvgaEndCallback implements SVGACallback {
    final PkProgressLayoutView layoutView;

    PkProgressSvgaEndCallback(PkProgressLayoutView pkProgressLayoutView) {
        this.layoutView = pkProgressLayoutView;
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        this.layoutView.winSvga.setVisibility(View.GONE);
    }

    @Override
    public void onStep(int i, double v) {

    }
}
