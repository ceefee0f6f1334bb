/*
 * Runs the action confirmed in the goods dialog. On OK it matches the action code against the
 * activity's buy, send and renew constants, shows progress and calls the presenter. Cancel does
 * nothing.
 */
package com.evdeza.star.market.activity

import com.evdeza.star.common.widget.dialog.DialogManager

class ConfirmDialogListener(val activity: ShowOnceGoodsActivity,val action:Int) : DialogManager.OkCancelDialogListener {
    override fun onCancel() {
        
    }

    override fun onOk() {
        if(action==activity.actionBuy){
            activity.showProgressDialog()
            activity.mvpPresenter.buyDecoration(activity.decoration!!.id)
        }else if(action==activity.actionSend){
            activity.showProgressDialog()
            activity.mvpPresenter.sendDecoration(activity.decoration!!.id,activity.targetUserId)
        }else if(action==activity.actionRenew){
            activity.showProgressDialog()
            activity.mvpPresenter.buyDecoration(activity.decoration!!.id)
        }

    }
    
    
}
