/*
 * Gives empty defaults for the parser callbacks plus a cache-miss hook, so subclasses override
 * only the ones they need.
 */
package com.evdeza.views.svga;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class SvgaCallbackAdapter implements SVGAParser.ParseCompletion {
    @Override
    public void onComplete(SVGAVideoEntity svgaVideoEntity) {

    }

    @Override
    public void onError() {

    }

    public void noCacheSvga(String url) {
    }
}
