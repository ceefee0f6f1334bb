/*
 * Passes a chat room member, once loaded, to the owning ChatRoomFragment so it opens the gift
 * dialog for that member.
 */
package com.evdeza.star.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.roomaction.MemberCallback;

class RoomMemberListener implements MemberCallback {
    final ChatRoomFragment owner;

    RoomMemberListener(ChatRoomFragment this$0) {
        this.owner = this$0;
    }

    @Override
    public void onMemberLoaded(ChatRoomMember member) {
        this.owner.showGiftDialog(member);
    }
}
