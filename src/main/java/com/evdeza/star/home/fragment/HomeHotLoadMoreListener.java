/*
 * Feeds load-more requests from the hot list back into HomeHotFragment, reusing its page counter
 * and onRefreshing.
 */
package com.evdeza.star.home.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

class HomeHotLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final HomeHotFragment hotFragment;

    HomeHotLoadMoreListener(HomeHotFragment hotFragment) {
        this.hotFragment = hotFragment;
    }

    @Override
    public void onLoadMoreRequested() {
        // page is bumped to 2 once the first page arrives, so a value of 1 means it has not
        // arrived yet; the request is ignored rather than fetching page 1 twice.
        if (hotFragment.page == 1) {
            return;
        }
        AbsNimLog.e(HomeHotFragment.LOG_TAG, "onLoadMoreRequested mPage: " + hotFragment.page);
        // Without a network connection, the footer is set to its end state instead of sending a
        // request.
        if (NetworkUtil.isNetAvailable(hotFragment.mContext))
            hotFragment.onRefreshing();
        else
            hotFragment.adapter.loadMoreEnd(true);
    }
}
