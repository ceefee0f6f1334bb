/*
 * Dialog listener that opens the charge screen from the car activity when the user confirms. It is
 * used when a purchase fails for low balance.
 */
package com.evdeza.star.car;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class ChargeDialogListener extends DialogManager.AbsOkDialogListener {

    private final CarActivity activity;

    ChargeDialogListener(CarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        ChargeActivity.start(activity);
    }
}
