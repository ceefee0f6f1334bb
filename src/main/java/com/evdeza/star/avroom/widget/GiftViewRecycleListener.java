/*
 * Hands two SimpleDraweeView images back to the gift view's imagePool once the animation that used
 * them ends, so the pool can reuse them.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 动画结束后把两张图片还回礼物视图的对象池
 */
class GiftViewRecycleListener extends AnimatorListenerAdapter {

    final GiftV2View giftView;

    final SimpleDraweeView firstImage;

    final SimpleDraweeView secondImage;

    GiftViewRecycleListener(GiftV2View giftView, SimpleDraweeView firstImage,
                            SimpleDraweeView secondImage) {
        this.giftView = giftView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so both images are returned even when
        // the animation is cut short.
        giftView.imagePool.returnObject(firstImage);
        giftView.imagePool.returnObject(secondImage);
    }
}
