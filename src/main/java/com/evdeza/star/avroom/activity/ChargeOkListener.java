/*
 * Dialog handler that opens the charge screen from the PK room activity when OK is pressed.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class ChargeOkListener extends DialogManager.AbsOkDialogListener {

    final PKRoomActivity activity;

    ChargeOkListener(PKRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        ChargeActivity.start(activity);
    }
}
