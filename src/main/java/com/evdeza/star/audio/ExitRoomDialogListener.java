/*
 * Confirms leaving the room. OK in the ok/cancel dialog asks the activity's presenter to exit the
 * room, and cancel does nothing.
 */
package com.evdeza.star.audio;

import com.evdeza.star.common.widget.dialog.DialogManager;

class ExitRoomDialogListener implements DialogManager.OkCancelDialogListener {
    final AudioRecordActivity activity;

    ExitRoomDialogListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.getMvpPresenter().exitRoom();
    }

    @Override
    public void onCancel() {
    }
}
