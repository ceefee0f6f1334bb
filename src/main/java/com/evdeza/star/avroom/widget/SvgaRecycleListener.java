/*
 * Once the animation it listens to ends, returns its SVGA view to the gift view's svgaPool so the
 * pool can hand that view out again; each instance holds only the gift view and that one SVGA
 * view.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.opensource.svgaplayer.SVGAImageView;

class SvgaRecycleListener extends AnimatorListenerAdapter {
    final GiftV2View giftView;

    final SVGAImageView svgaView;

    SvgaRecycleListener(GiftV2View giftV2View,  SVGAImageView sVGAImageView) {
        super();

        this.giftView = giftV2View;
        this.svgaView = sVGAImageView;
    }

    @Override
    public void onAnimationEnd( Animator animator) {
        this.giftView.svgaPool.returnObject(this.svgaView);
    }
}
