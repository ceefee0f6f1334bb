/*
 * Hides PkProgressLayoutView's winSvga view once its SVGA animation finishes; the other callbacks
 * do nothing.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;

class PkProgressSvgaCallback implements SVGACallback {
    final PkProgressLayoutView layoutView;

    PkProgressSvgaCallback(PkProgressLayoutView pkProgressLayoutView) {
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
