/*
 * Receives the parsed SVGA animation for the king result screen, wraps it in a drawable, sets it
 * on that screen's svgaView and starts playback.
 */
package com.evdeza.star.avroom.seedbean;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 王者的动画
 */
class BeanResultKingSvgaCallback implements SVGAParser.ParseCompletion {

    final BeanResultKingActivity activity;

    BeanResultKingSvgaCallback(BeanResultKingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        activity.svgaView.setImageDrawable(drawable);
        activity.svgaView.startAnimation();
    }
}
