package com.evdeza.star.market.activity;

import android.support.v4.view.ViewPager;

/**
 * Switching between the fans / followed / search tabs closes the keyboard of every tab.
 */
class PageChangeHandler extends ViewPager.SimpleOnPageChangeListener {

    final SearchFriendActivity activity;

    PageChangeHandler(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.hideIME();
    }
}
