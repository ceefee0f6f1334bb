/*
 * Parses an SVGA background for PKRoomActivity and, once parsing completes, puts it on svgaBgView
 * and starts playback.
 */
package com.evdeza.star.avroom.activity;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * <p> Svga解析完成后设置到PK房背景并播放 </p>
 */
class SvgaLoadCallback implements SVGAParser.ParseCompletion {
    final PKRoomActivity activity;

    SvgaLoadCallback(PKRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // The parsed entity is wrapped in an SVGADrawable so the image view can play it.
        SVGADrawable drawable = new SVGADrawable(videoItem);
        activity.svgaBgView.setImageDrawable(drawable);
        activity.svgaBgView.startAnimation();
    }

    @Override
    public void onError() {

    }
}
