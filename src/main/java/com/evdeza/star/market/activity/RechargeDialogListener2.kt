/*
 * Opens the charge screen from the activity's host context when the recharge prompt is confirmed;
 * cancelling does nothing.
 */
package com.evdeza.star.market.activity

import com.evdeza.star.common.widget.dialog.DialogManager
import com.evdeza.star.ui.pay.ChargeActivity

/**
 * 充值监听事件
 *
 */
class RechargeDialogListener2(private val activity: ShowOnceGoodsActivity) : DialogManager.OkCancelDialogListener {

    override fun onOk() {
        ChargeActivity.start(activity.hostContext)
    }

    override fun onCancel() {
        
    }
}
