/*
 * Passes a chat room member, once loaded, to the owning PkRoomFragment so it opens the gift dialog
 * for that member.
 */
package com.evdeza.star.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.roomaction.MemberCallback;

class GameMemberListener implements MemberCallback {
    final PkRoomFragment owner;

    GameMemberListener(PkRoomFragment this$0) {
        this.owner = this$0;
    }

    @Override
    public void onMemberLoaded(ChatRoomMember member) {
        owner.showGiftDialog(member);
    }
}
