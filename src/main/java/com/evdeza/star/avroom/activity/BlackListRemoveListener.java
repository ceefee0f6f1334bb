/*
 * Confirm handler for the room blacklist dialog. On OK it asks the blacklist activity's presenter
 * to call markBlackList for the stored member with a false flag, and on cancel it does nothing.
 */
package com.evdeza.star.avroom.activity;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;

class BlackListRemoveListener implements DialogManager.OkCancelDialogListener {

    final RoomBlackListActivity activity;
    final ChatRoomMember member;

    BlackListRemoveListener(RoomBlackListActivity activity, ChatRoomMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // The room id comes from the current room info, so no request is sent when no room is
        // recorded.
        if (roomInfo != null) {
            activity.getMvpPresenter().markBlackList(roomInfo.getRoomId(), member.getAccount(), false);
        }
    }
}
