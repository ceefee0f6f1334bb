package com.evdeza.star.avroom.activity;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.star.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.d;

import java.util.List;

class OnlineRefreshListener implements d {

    final LightChatOnlineActivity activity;

    OnlineRefreshListener(LightChatOnlineActivity activity) {
        this.activity = activity;
    }

    /**
     * Load-more uses the last shown member's enter time as its cursor. With no network or an empty
     * list, it calls j() and sends no request.
     */
    @Override
    public void a(h refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            activity.refreshLayout.j();
            return;
        }
        List<OnlineChatMember> list = activity.adapter.getData();
        if (ListUtils.isEmpty(list)) {
            activity.refreshLayout.j();
            return;
        }

        OnlineChatMember last = list.get(list.size() - 1);
        long enterTime = last.chatRoomMember.getEnterTime();
        activity.loadMore(enterTime);
    }

    /**
     * Refresh reloads members only when the network is available, and otherwise calls k().
     */
    @Override
    public void b(h refreshLayout) {
        if (!NetworkUtil.isNetAvailable(activity)) {
            activity.refreshLayout.k();
            return;
        }
        activity.refreshMembers();
    }
}
