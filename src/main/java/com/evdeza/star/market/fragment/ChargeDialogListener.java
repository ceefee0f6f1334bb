/*
 * Handles the recharge prompt shown by SearchFriendFragment: confirming opens the charge screen
 * from the fragment's activity, and cancelling does nothing.
 */
package com.evdeza.star.market.fragment;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;

class ChargeDialogListener implements DialogManager.OkCancelDialogListener {
    final SearchFriendFragment fragment;

    ChargeDialogListener(SearchFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk() {
        ChargeActivity.start(fragment.getActivity());
    }

    @Override
    public void onCancel() {
        //取消
    }
}
