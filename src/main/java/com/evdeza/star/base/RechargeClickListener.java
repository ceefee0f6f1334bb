package com.evdeza.star.base;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeActivity;

/**
 * 余额不足对话框：两个按钮都先发 "hide"，确定再打开充值页。
 */
class RechargeClickListener extends DialogManager.AbsOkDialogListener {
    final BaseActivity activity;

    RechargeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        RxBus.get().post("hide");
    }

    @Override
    public void onOk() {
        RxBus.get().post("hide");
        ChargeActivity.start(activity);
    }
}
