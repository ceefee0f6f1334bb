/*
 * Receives the result of parsing an SVGA room background. On success it wraps the entity in a
 * drawable, plays it on the fragment's background view and sets an opaque white backing (-1). A
 * parse error leaves the view as it was.
 */
package com.evdeza.star.chatroom;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaLoadCallback implements SVGAParser.ParseCompletion {
    final RoomFragment fragment;

    SvgaLoadCallback(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
        this.fragment.bgSvgaView.setImageDrawable(drawable);
        this.fragment.bgSvgaView.startAnimation();
        this.fragment.bgSvgaView.setBackgroundColor(-1);
    }

    @Override
    public void onError() {
    }
}
