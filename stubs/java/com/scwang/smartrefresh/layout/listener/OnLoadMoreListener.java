// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): told when the list is pulled up
// past its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
