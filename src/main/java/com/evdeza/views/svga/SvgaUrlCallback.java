/*
 * Receives the parsed result of a URL download started by HeadwearSvgaCallback, stores it in the
 * secondary cache, and shows it only if the owning view still wants that url.
 */
package com.evdeza.views.svga;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 加载svga回调，加载成功后回调到上层放入缓存再赋值到imageView
 */
class SvgaUrlCallback implements SVGAParser.ParseCompletion {

    final HeadwearSvgaCallback parentCallback;
    final String svgaUrl;

    SvgaUrlCallback(HeadwearSvgaCallback parent, String url) {
        parentCallback = parent;
        svgaUrl = url;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // The cache is filled before the url check, so even a superseded download serves later
        // loads of the same url.
        SvgaCache.getInstance().putToSecondary(svgaUrl, videoItem);
        // A view that has since been given another url keeps showing that one.
        if (!svgaUrl.equals(parentCallback.view.svgaUrl)) {
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem);
        parentCallback.view.svgaImage.setImageDrawable(drawable);
        parentCallback.view.svgaImage.startAnimation();
    }
}
