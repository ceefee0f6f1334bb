/*
 * Plays a gift SVGA animation on a GiftEffectView. noCacheSvga parses the URL and hands the result
 * to a SvgaPlayCallback, while onComplete plays an entity it receives directly. In both cases the
 * entity is wrapped in a drawable and started on svgaView, and when animate is false the
 * background is shown and its alpha animated over 800 ms.
 */
package com.evdeza.star.avroom.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evdeza.views.svga.SvgaCache;
import com.evdeza.views.svga.SvgaCallbackAdapter;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

class GiftEffectSvgaListener extends SvgaCallbackAdapter {
    final GiftEffectView giftView;
    final boolean animate;

    GiftEffectSvgaListener(GiftEffectView giftView, boolean animate) {
        this.giftView = giftView;
        this.animate = animate;
    }

    @Override
    public void noCacheSvga(final String url) {
        super.noCacheSvga(url);
        try {
            // A malformed url makes new URL throw; the exception is only printed below, so nothing
            // is parsed or played.
            SvgaCache.getInstance().getParser().parse(new URL(url), new SvgaPlayCallback(this, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        super.onComplete(videoItem);
        SVGADrawable drawable = new SVGADrawable(
                videoItem);
        giftView.svgaView.setImageDrawable(drawable);
        giftView.svgaView.startAnimation();
        // The background fade runs only when animate is false; SvgaPlayCallback.onComplete repeats
        // these same steps after a network parse.
        if (!animate) {
            giftView.svgaBackground.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(giftView.svgaBackground, "alpha", 0f, 2f).setDuration(800);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        }
    }


}
