package com.evdeza.star.market.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.market.bean.Decoration;

/**
 * Confirm-dialog callback for MyDecorationsActivity. On OK it passes only the stored decoration's
 * id to the presenter's useDecoration; cancel does nothing.
 */
class UseDecorationListener implements DialogManager.OkCancelDialogListener
{
    final MyDecorationsActivity activity;
    final Decoration decoration;

    UseDecorationListener(MyDecorationsActivity activity, Decoration decoration)
    {
        this.activity = activity;
        this.decoration = decoration;
    }

    @Override
    public void onOk()
    {
        activity.getMvpPresenter().useDecoration(decoration.id);
    }

    @Override
    public void onCancel()
    {

    }
}
