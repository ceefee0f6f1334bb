/*
 * Plays a parsed SVGA animation in the SVGAImageView given at construction. On completion the
 * parsed entity is wrapped in an SVGADrawable, set on the view and started.
 */
package com.evdeza.star.chatroom;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaLoadCallback2 implements SVGAParser.ParseCompletion {
    final HomePartyFragment owner;
    final SVGAImageView svgaView;

    SvgaLoadCallback2(HomePartyFragment this$0, SVGAImageView val$svgaView) {
        this.owner = this$0;
        this.svgaView = val$svgaView;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        this.svgaView.setImageDrawable(drawable);
        this.svgaView.startAnimation();
    }
}
