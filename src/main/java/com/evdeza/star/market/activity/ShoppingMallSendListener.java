/*
 * Handles the answer to the send dialog in ShoppingMallActivity. OK passes the captured
 * decoration's id, the activity's userInfo, a room uid and a hall flag to the presenter's
 * sendDecoration; Cancel does nothing.
 */
package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.room.bean.RoomInfo;

class ShoppingMallSendListener implements DialogManager.OkCancelDialogListener {
    final ShoppingMallActivity activity;
    final Decoration decoration;

    ShoppingMallSendListener(ShoppingMallActivity activity, Decoration decoration) {
        this.activity = activity;
        this.decoration = decoration;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOk() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // The room uid is sent only when sendRoomMessage is set and a current room exists;
        // otherwise it is 0. isInHallRoom is sent as 1 or 0, and all of these are read at the
        // moment OK is pressed.
        activity.getMvpPresenter().sendDecoration(decoration.id, activity.userInfo,
                (activity.sendRoomMessage && mCurrentRoomInfo != null) ? mCurrentRoomInfo.getUid() : 0,
                activity.isInHallRoom ? 1 : 0);
    }
}
