/*
 * Switch listener in room settings. Every toggle calls SwitchUtils.onToggle. Switching off also
 * opens a confirmation warning that users in the room will no longer receive gifts or vehicle
 * entrance effects, and RoomSwitchCloseCallback handles the answer.
 */
package com.evdeza.star.avroom.activity;

import android.text.SpannableString;

import com.evdeza.star.libcommon.widget.IOSSwitchView;
import com.evdeza.star.utils.SwitchUtils;

class RoomSettingSwitchListener implements IOSSwitchView.OnCheckedChangeListener {

    final RoomSettingActivity activity;

    RoomSettingSwitchListener(RoomSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        SwitchUtils.onToggle(activity, 200L);
        // Turning the switch on needs no confirmation.
        if (!isChecked) {
            activity.getDialogManager().showOkCancelWithTitleDialog("提示",
                    new SpannableString("关闭后，房间内所有用户不会接收到任何礼物和座驾进场"),
                    "确定", "取消", new RoomSwitchCloseCallback(this));

        }
    }
}
