/*
 * Confirm-dialog callback for buying a decoration from MyDecorationsActivity. OK hands the
 * decoration captured at construction to the activity's presenter, and cancel does nothing.
 */
package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.market.bean.Decoration;

class BuyDecorationListener implements DialogManager.OkCancelDialogListener
{

    final MyDecorationsActivity activity;
    final Decoration decoration;

    BuyDecorationListener(MyDecorationsActivity activity, Decoration decoration)
    {
        this.activity = activity;
        this.decoration = decoration;
    }

    @Override
    public void onOk()
    {
        activity.getMvpPresenter().buyDecoration(decoration);
    }

    @Override
    public void onCancel()
    {

    }
}
