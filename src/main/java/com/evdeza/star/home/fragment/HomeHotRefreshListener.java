/*
 * Handles swipe refresh on the hot list by restarting from page 1 through
 * HomeHotFragment.onRefreshing.
 */
package com.evdeza.star.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

class HomeHotRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeHotFragment hotFragment;

    HomeHotRefreshListener(HomeHotFragment hotFragment) {
        this.hotFragment = hotFragment;
    }

    @Override
    public void onRefresh() {
        AbsNimLog.e(HomeHotFragment.LOG_TAG, "onRefresh-- mPage: " + hotFragment.page);
        // Without a network connection, the spinner is stopped at once because no reply will
        // arrive to stop it; page is left unchanged.
        if (NetworkUtil.isNetAvailable(hotFragment.mContext)) {
            hotFragment.page = 1;
            hotFragment.onRefreshing();
        } else {
            hotFragment.refreshLayout.setRefreshing(false);
        }
    }
}
