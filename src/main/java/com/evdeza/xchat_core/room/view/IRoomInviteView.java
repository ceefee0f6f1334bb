/*
 * Adds a paged callback with raw ChatRoomMember lists to the inherited OnlineChatMember-based
 * paged callbacks.
 */
package com.evdeza.xchat_core.room.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

public interface IRoomInviteView extends IHomePartyUserListView {
    void onRequestMemberByPageSuccess(List<ChatRoomMember> members, int page);
}
