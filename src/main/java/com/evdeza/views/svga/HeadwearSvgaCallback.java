/*
 * Receives the cache lookup result for a HeadwearView: a cached entity is drawn and started at
 * once, while a miss starts a URL download whose parsed result goes to a SvgaUrlCallback.
 */
package com.evdeza.views.svga;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

/**
 * 加载svga回调
 */
class HeadwearSvgaCallback extends SvgaCallbackAdapter {
    final HeadwearView view;

    HeadwearSvgaCallback(HeadwearView view) {
        this.view = view;
    }

    @Override
    public void noCacheSvga(String url) {
        super.noCacheSvga(url);
        try {
            // A malformed url makes the URL constructor throw; the exception is only printed, so
            // nothing is shown and no error callback runs.
            SvgaCache.getInstance().getParser().decodeFromURL(new URL(url), new SvgaUrlCallback(this, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        super.onComplete(videoItem);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        view.svgaImage.setImageDrawable(drawable);
        view.svgaImage.startAnimation();
    }
}
