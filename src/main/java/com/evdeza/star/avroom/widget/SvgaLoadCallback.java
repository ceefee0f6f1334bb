/*
 * Completion callback for SVGA parsing: it wraps the parsed entity in a drawable, sets that
 * drawable on the owner's svgaView and starts playback, while a parse error does nothing.
 */
package com.evdeza.star.avroom.widget;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaLoadCallback implements SVGAParser.ParseCompletion {
    final GlobalNoticeView owner;

    SvgaLoadCallback(GlobalNoticeView v) {
        owner = v;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        owner.svgaView.setImageDrawable(drawable);
        owner.svgaView.startAnimation();
    }
}
