package com.evdeza.star.avroom.widget;

import android.view.View;
import android.widget.ImageView;

import com.opensource.svgaplayer.b_2;
import com.opensource.svgaplayer.k;
import com.opensource.svgaplayer.s;

class FeedGiftSvgaCallback implements k.c_2 {
    final FeedGiftView feedGiftView;

    FeedGiftSvgaCallback(FeedGiftView feedGiftView) {
        this.feedGiftView = feedGiftView;

    }

    @Override
    public void onComplete(s videoItem) {
        b_2 drawable = new b_2(videoItem);
        // A single loop, so the restore listener fires once and the icon comes back after that one
        // play.
        feedGiftView.giftBoxSvga.setLoops(1);
        feedGiftView.giftBoxSvga.setScaleType(ImageView.ScaleType.CENTER_CROP);
        feedGiftView.giftBoxSvga.setCallback(new FeedGiftRestoreListener(this));
        feedGiftView.giftBoxSvga.setClearsAfterStop(true);
        feedGiftView.giftBoxSvga.setImageDrawable(drawable);
        feedGiftView.giftBoxSvga.b();
        // INVISIBLE keeps the icon's layout space, and FeedGiftRestoreListener makes it visible
        // again.
        feedGiftView.giftBoxIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError() {

    }
}
