/*
 * Handles the answer to an OK/Cancel dialog in ShoppingMallActivity. OK opens ChargeActivity from
 * that activity; Cancel does nothing.
 */
package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class ShoppingMallChargeListener implements DialogManager.OkCancelDialogListener {
    final ShoppingMallActivity activity;

    ShoppingMallChargeListener(ShoppingMallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        ChargeActivity.start(activity);
    }
}
