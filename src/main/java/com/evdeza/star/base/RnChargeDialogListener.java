/*
 * Dialog listener that posts "hide" on the RxBus for both buttons. On OK it also opens the charge
 * screen, using the captured activity as the starting context.
 */
package com.evdeza.star.base;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeActivity;

class RnChargeDialogListener extends DialogManager.AbsOkDialogListener {
    final BaseMvpRnActivity activity;

    RnChargeDialogListener(BaseMvpRnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        RxBus.get().post("hide");
    }

    @Override
    public void onOk() {
        RxBus.get().post("hide");
        ChargeActivity.start(activity);
    }
}
