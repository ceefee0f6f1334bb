/*
 * Handles OK in the room blacklist confirm dialog by asking the server to bar the chosen chat room
 * member from the current room, keyed by the room owner's uid.
 */
package com.evdeza.star.roomaction;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;

final class BlackListConfirmListener extends DialogManager.AbsOkDialogListener {
    final String roomId;
    final ChatRoomMember member;

    BlackListConfirmListener(String roomId, ChatRoomMember member) {
        this.roomId = roomId;
        this.member = member;
    }

    @Override
    public void onOk() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room there is no owner uid to send, so pressing OK does nothing.
        if (roomInfo != null) {
            // The member's account must parse as a long, or this call throws.
            ApiManage.roomAddBlack(roomInfo.getUid(), Long.parseLong(member.getAccount()), new BlacklistAddCallback(this));
        }
    }
}
