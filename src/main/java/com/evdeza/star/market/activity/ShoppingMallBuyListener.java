/*
 * Handles the answer to an OK/Cancel dialog in ShoppingMallActivity. OK asks the activity's
 * presenter to buy the decoration captured at construction; Cancel does nothing.
 */
package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.market.bean.Decoration;

class ShoppingMallBuyListener implements DialogManager.OkCancelDialogListener {
    final ShoppingMallActivity activity;
    final Decoration decoration;

    ShoppingMallBuyListener(ShoppingMallActivity activity, Decoration decoration) {
        this.activity = activity;
        this.decoration = decoration;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOk() {
        activity.getMvpPresenter().buyDecoration(decoration);
    }
}
