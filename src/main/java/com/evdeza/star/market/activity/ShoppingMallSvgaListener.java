/*
 * Connects SvgaCache lookups to ShoppingMallActivity's SVGA view. When a URL has no cached entity,
 * it starts a download and decode through the activity's svgaParser, and a
 * ShoppingMallSvgaCallback caches and plays the result. When an entity is delivered directly, it
 * plays it at once. Both paths end by setting a new SVGADrawable and starting the animation.
 */
package com.evdeza.star.market.activity;

import com.evdeza.views.svga.SvgaCallbackAdapter;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

class ShoppingMallSvgaListener extends SvgaCallbackAdapter {
    final ShoppingMallActivity activity;

    ShoppingMallSvgaListener(ShoppingMallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void noCacheSvga(String cacheUrl) {
        super.noCacheSvga(cacheUrl);
        // The same URL string is used as both the download address and the cache key given to the
        // callback. A string java.net.URL cannot parse is only logged, and nothing is shown.
        try {
            activity.svgaParser.decodeFromURL(new URL(cacheUrl), new ShoppingMallSvgaCallback(this, cacheUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        super.onComplete(videoItem);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        activity.svgaImageView.setImageDrawable(drawable);
        activity.svgaImageView.startAnimation();
    }
}
