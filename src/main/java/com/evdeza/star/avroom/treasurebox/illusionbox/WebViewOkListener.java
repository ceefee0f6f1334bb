/*
 * Confirm handler for a dialog: OK opens WebViewActivity at the configured key-purchase URL, and
 * cancel does nothing.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.webview.WebViewActivity;

class WebViewOkListener extends DialogManager.AbsOkDialogListener {

     final IllusionBoxActivity activity;

    WebViewOkListener(IllusionBoxActivity illusionBoxActivity) {
        activity = illusionBoxActivity;
    }

    public  void onOk() {
        WebViewActivity.start(activity.mContext, StarBoxConfigProvider.getBuyKeyUrl());
    }

    public void onCancel() {
    }

}
