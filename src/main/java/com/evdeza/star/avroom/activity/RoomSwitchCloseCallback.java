/*
 * OK/cancel listener for a confirmation dialog that sets the gift-effect switch of its owner's
 * activity: cancel turns it back on and OK leaves it off. Nothing is sent here; save() reads the
 * switch later.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.common.widget.dialog.DialogManager;

/**
 * 关闭礼物特效的确认：确定则保持关闭（保存时生效），取消则把开关拨回开启
 */
class RoomSwitchCloseCallback implements DialogManager.OkCancelDialogListener {

    final RoomSettingSwitchListener owner;

    RoomSwitchCloseCallback(RoomSettingSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.activity.giftEffectSwitch.setOn(true);
    }

    @Override
    public void onOk() {
        // 开关保持关闭，保存时读取开关状态
        owner.activity.giftEffectSwitch.setOn(false);
    }
}
