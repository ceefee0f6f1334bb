/*
 * Handles swipe refresh on the home feed: it reloads through the presenter and returns the
 * category tabs to their first state.
 */
package com.evdeza.star.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;

class HomeMainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeMainFragment owner;

    HomeMainRefreshListener(HomeMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetAvailable(owner.mContext)) {
            owner.getMvpPresenter().loadHomeData();
            // Clears the stored tab row position, so the scroll listener leaves categoryLayout
            // alone until a row of view type 4 becomes the first visible item again.
            owner.categoryTopPosition = -1;
            if (null != owner.adapter) {
                owner.adapter.resetTab();
                owner.adapter.applyTabAlpha(0, owner.categoryViews);
            }else {
                // If there is no adapter, the spinner is stopped here, since nothing else handles
                // it.
                owner.refreshLayout.setRefreshing(false);
            }
        }else {
            // Without a network connection, no request is made, so the spinner is stopped at once.
            owner.refreshLayout.setRefreshing(false);
        }
    }
}
