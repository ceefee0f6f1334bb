/*
 * Once an SVGA file has been parsed, wraps the result in a drawable, sets it on the target
 * SVGAImageView and starts playback.
 */
package com.evdeza.star.reactnative.widget;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaPlayOnLoad implements SVGAParser.ParseCompletion {
    final RNSVGAImageView view;
    final SVGAImageView imageView;

    SvgaPlayOnLoad(RNSVGAImageView view, SVGAImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // Anti-aliasing is set on the entity before the drawable is built from it.
        videoItem.setAntiAlias(true);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        imageView.setImageDrawable(drawable);
        imageView.startAnimation();
    }

    @Override
    public void onError() {

    }
}
