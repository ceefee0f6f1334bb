package com.evdeza.star.feed;

import android.support.v4.view.ViewPager;

/**
 * Records the shown image of a FeedShowItemImageView and moves its indicator. With a text
 * description the indicator's page 0 is the text, so image n is indicator page n + 1.
 */
class FeedPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final FeedShowItemImageView owner;

    FeedPageChangeListener(FeedShowItemImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.selectPosition = position;
        if (owner.indicatorView != null) {
            owner.indicatorView.setCurrentPage(owner.showIndicator ? position + 1 : position);
        }
    }
}
