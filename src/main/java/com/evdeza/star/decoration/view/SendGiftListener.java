/*
 * Listener for the gift confirm dialog that holds the chosen recipient's uid. On OK it asks
 * SelectFriendActivity to send the gift to that uid; cancel only dismisses the dialog.
 */
package com.evdeza.star.decoration.view;

import com.evdeza.star.common.widget.dialog.DialogManager;

class SendGiftListener implements DialogManager.OkCancelDialogListener {


    final SelectFriendActivity activity;
    final String uid;

    SendGiftListener(SelectFriendActivity activity, String uid){
        this.activity=activity;
        this.uid=uid;
    }

    @Override
    public void onCancel() {
        activity.getDialogManager().dismissDialog();
    }

    @Override
    public void onOk() {
        activity.sendHim(uid);
    }
}
