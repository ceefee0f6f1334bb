/*
 * After SVGA parsing completes, turns the parsed entity into a drawable on the given SVGAImageView
 * and starts the animation at once.
 */
package com.evdeza.star.reactnative.widget;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaPlayOnLoad2 implements SVGAParser.ParseCompletion {
    final RNSVGAImageView view;
    final SVGAImageView imageView;

    SvgaPlayOnLoad2(RNSVGAImageView view, SVGAImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        videoItem.setAntiAlias(true);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        // The drawable is set first so that startAnimation has content to play.
        imageView.setImageDrawable(drawable);
        imageView.startAnimation();
    }

    @Override
    public void onError() {

    }
}
