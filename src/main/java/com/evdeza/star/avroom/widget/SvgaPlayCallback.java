/*
 * Receives the result of parsing an SVGA from a URL for a GiftEffectSvgaListener. On success it
 * stores the entity in SvgaCache's primary store under that URL, then plays it on the owner's gift
 * view exactly as the listener's onComplete does, including the background fade when owner.animate
 * is false. On failure it only logs the URL.
 */
package com.evdeza.star.avroom.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evdeza.views.svga.SvgaCache;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;

class SvgaPlayCallback implements SVGAParser.ParseCompletion {
    final GiftEffectSvgaListener owner;
    final String url;

    SvgaPlayCallback(GiftEffectSvgaListener owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // Stored before playing, keyed by the same url that was parsed.
        SvgaCache.getInstance().putToPrimary(url, videoItem);
        SVGADrawable drawable = new SVGADrawable(
                videoItem);
        owner.giftView.svgaView.setImageDrawable(drawable);
        owner.giftView.svgaView.startAnimation();
        if (!owner.animate) {
            owner.giftView.svgaBackground.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(owner.giftView.svgaBackground, "alpha", 0f, 2f).setDuration(800);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        }
    }

    @Override
    public void onError() {
        // Nothing on the gift view is changed on failure.
        Logger.e("svga play faile svga播放失败 地址=" + url);
    }
}
