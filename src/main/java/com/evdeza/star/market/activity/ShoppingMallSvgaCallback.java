/*
 * Receives the result of decoding an SVGA file fetched for ShoppingMallActivity. On success it
 * stores the parsed entity in SvgaCache under its URL, then wraps it in an SVGADrawable and starts
 * it in the activity's svgaImageView, which it reaches through the listener that created it.
 */
package com.evdeza.star.market.activity;

import com.evdeza.views.svga.SvgaCache;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class ShoppingMallSvgaCallback implements SVGAParser.ParseCompletion {
    final String url;
    final ShoppingMallSvgaListener listener;

    ShoppingMallSvgaCallback(ShoppingMallSvgaListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // The entity is stored under the same URL string the listener passed in, so the cache key
        // matches the one that was reported as missing.
        SvgaCache.getInstance().putToPrimary(url, videoItem);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        listener.activity.svgaImageView.setImageDrawable(drawable);
        listener.activity.svgaImageView.startAnimation();
    }

    @Override
    public void onError() {

    }
}
