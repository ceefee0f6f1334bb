/*
 * Receives a chat room member looked up when a menu action is clicked.
 */
package com.evdeza.star.roomaction;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

public interface MemberCallback {
    void onMemberLoaded(ChatRoomMember member);
}
