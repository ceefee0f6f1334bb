/*
 * Does nothing on SVGA parse success or failure, for calls that discard the outcome.
 */
package com.evdeza.star.utils.image;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

final class EmptySvgaCallback implements SVGAParser.ParseCompletion {
    @Override
    public void onComplete(SVGAVideoEntity videoItem) {

    }

    @Override
    public void onError() {

    }
}
