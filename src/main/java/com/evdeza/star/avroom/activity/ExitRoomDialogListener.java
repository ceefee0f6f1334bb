/*
 * Confirm handler for leaving a PK room: OK makes the presenter exit the room and then closes the
 * activity, while cancel keeps the user in the room.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;

class ExitRoomDialogListener implements DialogManager.OkCancelDialogListener {

    final PKRoomActivity activity;

    ExitRoomDialogListener(PKRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        activity.getMvpPresenter().exitRoom();
        activity.finish();
    }
}
