package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.star.utils.image.ImageLoader;

/**
 * Chains two gift animation steps. When the first animator ends, it loads the gift image and
 * starts the next animation from startPoint.
 */
class GiftEffectEndListener extends AnimatorListenerAdapter {
    final GiftV2View giftView;

    final SimpleDraweeView imageView;

    final String imageUrl;

    final Point startPoint;

    final String effectId;

    GiftEffectEndListener(GiftV2View giftV2View, SimpleDraweeView simpleDraweeView, String str, Point point, String str2) {
        super();

        this.giftView = giftV2View;
        this.imageView = simpleDraweeView;
        this.imageUrl = str;
        this.startPoint = point;
        this.effectId = str2;
    }

    @Override
    public void onAnimationEnd( Animator animator) {
        // The image is loaded before the next animation starts, so the view carries the gift image
        // while it moves.
        ImageLoader.loadFrescoImage(this.imageView, this.imageUrl);
        this.giftView.playImageAt(this.startPoint, this.imageView, this.effectId);
    }
}
