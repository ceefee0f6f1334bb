/*
 * Handles the answer to an OK/Cancel dialog in ShoppingMallActivity. OK requests an exchange using
 * the activity's podGift giftId and magicCount, both read when OK is pressed, not when the
 * listener is built.
 */
package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;

class ShoppingMallExchangeListener implements DialogManager.OkCancelDialogListener {
    final ShoppingMallActivity activity;

    ShoppingMallExchangeListener(ShoppingMallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        activity.getMvpPresenter().requestExchange(activity.podGift.giftId, activity.magicCount);
    }
}
