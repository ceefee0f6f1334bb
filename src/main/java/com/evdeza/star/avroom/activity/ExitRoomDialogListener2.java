/*
 * Confirmation callback for leaving a room. OK asks the presenter to exit the room and then closes
 * the activity; cancel changes nothing.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;

class ExitRoomDialogListener2 implements DialogManager.OkCancelDialogListener {

    final AVRoomActivity activity;

    ExitRoomDialogListener2(AVRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.getMvpPresenter().exitRoom();
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
