package com.evdeza.star.avroom.widget;

import android.view.View;

import com.evdeza.star.common.svga.AnimationFinishListener;

/**
 * When the gift box animation finishes, shows the gift box icon again.
 */
class FeedGiftRestoreListener extends AnimationFinishListener {
    final FeedGiftSvgaCallback parent;

    FeedGiftRestoreListener(FeedGiftSvgaCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFinished() {
        parent.feedGiftView.giftBoxIcon.setVisibility(View.VISIBLE);
        parent.feedGiftView.setRankings(parent.feedGiftView.rankings, true);
    }
}
