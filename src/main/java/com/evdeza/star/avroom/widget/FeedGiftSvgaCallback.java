/*
 * Handles a parsed gift box SVGA by playing it once in the feed gift view's SVGA view, cropped to
 * fill, and hiding the static gift box icon. When playback finishes, FeedGiftRestoreListener shows
 * the icon again and redraws the rankings. Parse errors do nothing.
 */
package com.evdeza.star.avroom.widget;

import android.view.View;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class FeedGiftSvgaCallback implements SVGAParser.ParseCompletion {
    final FeedGiftView feedGiftView;

    FeedGiftSvgaCallback(FeedGiftView feedGiftView) {
        this.feedGiftView = feedGiftView;

    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        feedGiftView.giftBoxSvga.setLoops(1);
        feedGiftView.giftBoxSvga.setScaleType(ImageView.ScaleType.CENTER_CROP);
        feedGiftView.giftBoxSvga.setCallback(new FeedGiftRestoreListener(this));
        feedGiftView.giftBoxSvga.setClearsAfterStop(true);
        feedGiftView.giftBoxSvga.setImageDrawable(drawable);
        feedGiftView.giftBoxSvga.startAnimation();
        // The icon is hidden only after the animation has started, so the animation replaces the
        // icon in one step.
        feedGiftView.giftBoxIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError() {

    }
}
