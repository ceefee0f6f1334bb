/*
 * Handles the recharge prompt's buttons for a BaseMvpActivity. Both buttons post "hide" on RxBus,
 * the string that the loading subscriber answers by hiding its progress dialog, and OK then opens
 * ChargeActivity.
 */
package com.evdeza.star.base;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeActivity;

class ChargeDialogListener extends DialogManager.AbsOkDialogListener {
    final BaseMvpActivity activity;

    ChargeDialogListener(BaseMvpActivity activity) {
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
