/*
 * Confirm handler on the room manager list. On OK it sends the owner uid, the chosen user's uid
 * and the activity's current uid to the presenter's markManagerList, and cancel does nothing.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.user.bean.UserInfo;

class ManagerRemoveListener implements DialogManager.OkCancelDialogListener {

    final RoomManagerListActivity activity;
    final UserInfo user;

    ManagerRemoveListener(RoomManagerListActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        // 解除管理的时候
        activity.getMvpPresenter().markManagerList(activity.roomInfo.getUid(), user.getUid() + "", activity.currentUid);
    }

}
