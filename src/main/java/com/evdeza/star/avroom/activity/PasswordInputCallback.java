/*
 * Password dialog callback for PKRoomActivity: onConfirm rejects an empty entry with a toast, and
 * otherwise shows a non-cancelable progress dialog and asks the activity's presenter to enter
 * roomInfo with that password. onCancel closes the dialog and leaves the activity.
 */
package com.evdeza.star.avroom.activity;

import android.text.TextUtils;

import com.evdeza.star.chatroom.InputDialogFragment;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evladex.star.R;

/**
 * <p> 密码输入回调 </p>
 */
class PasswordInputCallback implements InputDialogFragment.Callback2 {
    final PKRoomActivity activity;
    final RoomInfo roomInfo;

    PasswordInputCallback(PKRoomActivity activity, RoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    @Override
    public void onConfirm(String password) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the presenter.
        if (TextUtils.isEmpty(password)) {
            activity.toast("请输入房间密码");
        } else {
            activity.getDialogManager().showProgressDialog(activity,
                    activity.getString(R.string.waiting_text), false);
            activity.getMvpPresenter().userRoomIn(roomInfo, password);
        }
    }

    @Override
    public void onCancel() {
        // Depends on the activity's pwdDialog being set before the user can cancel.
        activity.pwdDialog.dismiss();
        activity.finish();
    }
}
