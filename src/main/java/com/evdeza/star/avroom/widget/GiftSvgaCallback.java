/*
 * Parse callback for a gift's SVGA animation: on success it loads the parsed animation into the
 * gift view's player, starts it and fades in the background; on failure it only clears the gift
 * view's playing flag.
 */
package com.evdeza.star.avroom.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class GiftSvgaCallback implements SVGAParser.ParseCompletion {

    final GiftView giftView;

    GiftSvgaCallback(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        giftView.svgaView.setImageDrawable(drawable);//指定图片
        giftView.svgaView.startAnimation();//开始动画

        giftView.svgaBackground.setVisibility(View.VISIBLE);
        // The background fade runs for 800 ms alongside playback, eased at both ends.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(giftView.svgaBackground, "alpha", 0F, 2F).setDuration(800L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onError() {
        // A parse failure shows no animation and no background; clearing the flag is all that
        // happens.
        giftView.playing = false;
    }
}
