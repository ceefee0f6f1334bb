/*
 * Connects SvgaCache lookups to MyDecorationsActivity's SVGA view. When a URL has no cached
 * entity, it starts a download and decode through the activity's svgaPlayer, and a
 * MyDecorationsSvgaCallback caches and plays the result. When an entity is delivered directly, it
 * plays it at once. Both paths end by setting a new SVGADrawable and starting the animation.
 */
package com.evdeza.star.market.activity;

import com.evdeza.views.svga.SvgaCallbackAdapter;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

class MyDecorationsSvgaListener extends SvgaCallbackAdapter {
    final MyDecorationsActivity activity;

    MyDecorationsSvgaListener(MyDecorationsActivity activity) {
        this.activity = activity;
    }

    /**
     * The super call runs first. The same URL string then serves as both the download address and
     * the cache key handed to the callback.
     */
    @Override
    public void noCacheSvga(String cacheUrl) {
        super.noCacheSvga(cacheUrl);
        try {
            activity.svgaPlayer.decodeFromURL(new URL(cacheUrl), new MyDecorationsSvgaCallback(this, cacheUrl));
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
