/*
 * On confirm, asks the presenter to cancel the PK booking and shows a progress dialog; cancelling
 * does nothing.
 */
package com.evdeza.star.avroom.activity

import com.evdeza.star.common.widget.dialog.DialogManager

class StopAppointmentListener(
    private val activity: PkRoomFunctionActivity
) : DialogManager.OkCancelDialogListener {

    override fun onOk() {
        activity.mvpPresenter.cancelPkAppointment()
        activity.showProgressDialog()
    }

    override fun onCancel() {
        // 不需要处理取消操作
    }
}
