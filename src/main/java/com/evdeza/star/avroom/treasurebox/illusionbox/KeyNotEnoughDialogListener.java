package com.evdeza.star.avroom.treasurebox.illusionbox;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.webview.WebViewActivity;

/**
 * "魔法棒数量不足" -> "前往获取" opens the configured buy-key page; the key count is reloaded when
 * the page reports the purchase (refreshBuyKey). Cancel does nothing.
 */
class KeyNotEnoughDialogListener extends DialogManager.AbsOkDialogListener {

    final IllusionBoxActivity activity;

    KeyNotEnoughDialogListener(IllusionBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        WebViewActivity.start(activity.mContext, StarBoxConfigProvider.getBuyKeyUrl());
    }
}
