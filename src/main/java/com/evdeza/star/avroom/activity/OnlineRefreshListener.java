/*
 * Pull-to-refresh and load-more handler for the online-member list in LightChatOnlineActivity.
 * Both paths check the network first and, if it is down, only stop the matching spinner. Otherwise
 * refresh reloads the members, and load more fetches the next page using the enter time of the
 * last loaded member.
 */
package com.evdeza.star.avroom.activity;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.star.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

class OnlineRefreshListener implements OnRefreshLoadMoreListener {

    final LightChatOnlineActivity activity;

    OnlineRefreshListener(LightChatOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            activity.refreshLayout.finishLoadMore();
            return;
        }
        List<OnlineChatMember> list = activity.adapter.getData();
        // With nothing loaded there is no last member to page from, so the load-more spinner is
        // stopped at once.
        if (ListUtils.isEmpty(list)) {
            activity.refreshLayout.finishLoadMore();
            return;
        }

        // The last item's enter time is the cursor passed to loadMore for the next page.
        OnlineChatMember last = list.get(list.size() - 1);
        long enterTime = last.chatRoomMember.getEnterTime();
        activity.loadMore(enterTime);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            activity.refreshLayout.finishRefresh();
            return;
        }
        activity.refreshMembers();
    }
}
