/*
 * Loads chat room members for an invite list one page at a time, merging online members and guests
 * on the first page.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.utils.CollectionUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class RoomInviteModel extends RoomBaseModel {

    /**
     * 获取成员列表，第一页合并在线成员和游客列表
     */
    public Single<List<ChatRoomMember>> getPageMembers(int pageIndex, long timeTag) {
        // Both queries are built up front, but only page 1 zips them. Zip waits for both, so a
        // failure in either fails the page. The online list goes first, then guests, and any list
        // CollectionUtils reports empty is skipped. Other pages ask only for guests, passing
        // timeTag.
        Single<List<ChatRoomMember>> onlineMembers = queryOnlineList(500);
        Single<List<ChatRoomMember>> guestMembers = queryGuestList(50, 0L);
        return pageIndex == 1 ? Single.zip(onlineMembers, guestMembers,
                (onlineList, guestList) -> {
                    List<ChatRoomMember> datas = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(onlineList))
                        datas.addAll(onlineList);
                    if (!CollectionUtils.isEmpty(guestList))
                        datas.addAll(guestList);
                    return datas;
                }) : queryGuestList(50, timeTag);
    }


}
