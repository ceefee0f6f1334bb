/*
 * Parse callback for an SVGA animation. On success it wraps the parsed video in a drawable, sets
 * it on the room background view and starts playback. A parse error leaves the background
 * unchanged.
 */
package com.evdeza.star.avroom.activity;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaLoadListener implements SVGAParser.ParseCallback {
    final AVRoomActivity activity;

    SvgaLoadListener(AVRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        activity.svgaBackground.setImageDrawable(drawable);
        activity.svgaBackground.startAnimation();
    }

    @Override
    public void onError() {

    }
}
