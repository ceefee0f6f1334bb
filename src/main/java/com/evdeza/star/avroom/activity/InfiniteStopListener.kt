/*
 * On confirm, asks the infinite PK activity's presenter to switch, passing its selected time as
 * text, and shows a progress dialog; cancelling does nothing.
 */
package com.evdeza.star.avroom.activity

import com.evdeza.star.common.widget.dialog.DialogManager

class InfiniteStopListener(
    private val activity: PkRoomFunctionByInfiniteActivity
) : DialogManager.OkCancelDialogListener {
    override fun onOk() {
        activity.mvpPresenter.requestInfinitePkSwitch(activity.getSelectedTime().toString())
        activity.showProgressDialog()
    }

    override fun onCancel() {
        // 不需要处理取消操作
    }
}
