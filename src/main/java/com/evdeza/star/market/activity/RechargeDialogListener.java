package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

/**
 * Confirm-dialog callback that opens ChargeActivity from the given MyDecorationsActivity when OK
 * is pressed; cancel does nothing.
 */
class RechargeDialogListener implements DialogManager.OkCancelDialogListener
{
    final MyDecorationsActivity activity;

    RechargeDialogListener(MyDecorationsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onOk()
    {
        ChargeActivity.start(activity);
    }

    @Override
    public void onCancel()
    {

    }
}
