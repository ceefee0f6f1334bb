/*
 * Opens the recharge screen with the host fragment's context when the user confirms the ok/cancel
 * dialog.
 */
package com.evdeza.star.chatroom;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class RechargeOkListener extends DialogManager.AbsOkDialogListener {
    final RoomFragment fragment;

    RechargeOkListener(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk() {
        ChargeActivity.start(this.fragment.mContext);
    }
}
