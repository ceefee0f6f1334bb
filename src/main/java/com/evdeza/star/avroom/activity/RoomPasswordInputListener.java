/*
 * Handles the room password dialog. An empty entry only shows a prompt asking for the password. A
 * non-empty entry shows a progress dialog and asks the presenter to enter the room with that
 * password. Cancel dismisses the dialog and closes the room activity.
 */
package com.evdeza.star.avroom.activity;

import android.text.TextUtils;

import com.evdeza.star.chatroom.InputDialogFragment;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evladex.star.R;

class RoomPasswordInputListener implements InputDialogFragment.Callback2 {
    final AVRoomActivity activity;
    final RoomInfo roomInfo;

    RoomPasswordInputListener(AVRoomActivity activity, RoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    @Override
    public void onConfirm(String password) {
        if (TextUtils.isEmpty(password)) {
            activity.toast("请输入房间密码");
        } else {
            activity.getDialogManager().showProgressDialog(activity, activity.getString(R.string.waiting_text), false);
            activity.getMvpPresenter().userRoomIn(roomInfo, password);
        }
    }

    @Override
    public void onCancel() {
        activity.pwdDialog.dismiss();
        activity.finish();
    }
}
