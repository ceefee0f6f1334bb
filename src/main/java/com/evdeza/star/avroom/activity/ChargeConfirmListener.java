/*
 * Dialog listener that opens the charge screen from the room activity when OK is pressed; only
 * onOk is overridden here.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class ChargeConfirmListener extends DialogManager.AbsOkDialogListener {

    final AVRoomActivity activity;

    ChargeConfirmListener(AVRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        ChargeActivity.start(activity);
    }
}
