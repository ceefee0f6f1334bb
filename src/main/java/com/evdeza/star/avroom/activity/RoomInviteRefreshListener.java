/*
 * Drives pull-to-refresh and load-more for the room invite list. Refresh reloads through the
 * activity, and load-more continues from the enter time of the last member the adapter holds. Both
 * end the layout's indicator without a request when the network is down, and load-more does the
 * same when the list is empty, since there is no last member to continue from.
 */
package com.evdeza.star.avroom.activity;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

class RoomInviteRefreshListener implements OnRefreshLoadMoreListener {

    final RoomInviteActivity activity;

    RoomInviteRefreshListener(RoomInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            // No request is made here, so the load indicator is finished directly.
            activity.refreshLayout.finishLoadMore();
            return;
        }

        List<ChatRoomMember> mChatRoomMembers = activity.adapter.getChatRoomMembers();
        if (CollectionUtils.isEmpty(mChatRoomMembers)) {
            activity.refreshLayout.finishLoadMore();
            return;
        }

        // The last element's enter time is the cursor: if that member entered at time 80, loading
        // continues from 80.
        ChatRoomMember roomMember = mChatRoomMembers.get(mChatRoomMembers.size() - 1);
        activity.loadMembersSince(roomMember.getEnterTime());

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            // The refresh indicator is closed after a 500 ms delay.
            activity.refreshLayout.finishRefresh(500);
            return;
        }
        activity.loadData();
    }
}
