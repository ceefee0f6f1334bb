package com.evdeza.star.avroom.activity;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.util.CollectionUtils;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.d;

import java.util.List;

class RoomInviteRefreshListener implements d {

    final RoomInviteActivity activity;

    RoomInviteRefreshListener(RoomInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h refreshLayout) {
        // Without network, both handlers only stop the refresh layout and send no request.
        if (!NetworkUtil.isNetAvailable(activity)) {
            activity.refreshLayout.j();
            return;
        }

        List<ChatRoomMember> mChatRoomMembers = activity.adapter.getChatRoomMembers();
        // An empty list has no last member to page from, so nothing is requested.
        if (CollectionUtils.isEmpty(mChatRoomMembers)) {
            activity.refreshLayout.j();
            return;
        }

        // The last listed member's enter time is the cursor for the next request.
        ChatRoomMember roomMember = mChatRoomMembers.get(mChatRoomMembers.size() - 1);
        activity.loadMembersSince(roomMember.getEnterTime());

    }

    @Override
    public void b(h refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            activity.refreshLayout.b(500);
            return;
        }
        // b() starts over through loadData instead of paging from a member.
        activity.loadData();
    }
}
