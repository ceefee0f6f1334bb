/*
 * Confirmation for removing one room blacklist entry. OK reads the blacklist item at the stored
 * position from the activity's adapter, then asks the presenter to remove that uid from the room
 * identified by roomUid.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;

class RoomBlackRemoveListener implements DialogManager.OkCancelDialogListener {
    final RoomBlackItemClickListener owner;
    final int position;

    RoomBlackRemoveListener(RoomBlackItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onOk() {
        owner.activity.getMvpPresenter().removeRoomBlack(owner.activity.roomUid, ((RoomBlackResponse.RoomBlackBean) owner.activity.adapter.getData().get(position)).uid);
    }

    @Override
    public void onCancel() {
    }
}
