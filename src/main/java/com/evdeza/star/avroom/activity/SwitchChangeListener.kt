/*
 * Each toggle of the PK switch sends the new on/off state to the presenter and shows a progress
 * dialog.
 */
package com.evdeza.star.avroom.activity

import com.evdeza.star.libcommon.widget.IOSSwitchView

class SwitchChangeListener(
    private val activity: PkRoomFunctionActivity
) : IOSSwitchView.OnSwitchStateChangeListener {

    override fun onSwitchStateChange(isOpen: Boolean) {
        activity.mvpPresenter.settingPkSwitch(isOpen)
        activity.showProgressDialog()
    }
}
