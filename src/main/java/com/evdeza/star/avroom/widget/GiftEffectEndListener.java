/*
 * Once the animation it listens to ends, loads the stored image URL into the stored Fresco view
 * and then has the gift view play that image from the stored start point under the stored effect
 * id. All five values are fixed when it is built, so each instance drives exactly one effect.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.star.utils.image.ImageLoader;

class GiftEffectEndListener extends AnimatorListenerAdapter {
    final GiftV2View giftView;

    final SimpleDraweeView imageView;

    final String imageUrl;

    final Point startPoint;

    final String effectId;

    GiftEffectEndListener(GiftV2View giftView, SimpleDraweeView imageView, String imageUrl, Point startPoint, String effectId) {
        super();

        this.giftView = giftView;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.startPoint = startPoint;
        this.effectId = effectId;
    }

    @Override
    public void onAnimationEnd( Animator animator) {
        ImageLoader.loadFrescoImage(this.imageView, this.imageUrl);
        this.giftView.playImageAt(this.startPoint, this.imageView, this.effectId);
    }
}
