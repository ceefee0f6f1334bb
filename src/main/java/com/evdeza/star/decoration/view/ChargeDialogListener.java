/*
 * OK-only listener for the low-balance dialog shown by a failed purchase; OK opens the charge
 * screen from the store activity.
 */
package com.evdeza.star.decoration.view;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class ChargeDialogListener extends DialogManager.AbsOkDialogListener {
    final DecorationStoreActivity activity;

    ChargeDialogListener(DecorationStoreActivity activity){
        this.activity=activity;
    }

    @Override
    public void onOk() {
        ChargeActivity.start(activity);
    }
}
