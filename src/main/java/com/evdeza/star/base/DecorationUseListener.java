/*
 * Handles the received-decoration dialog for a BaseMvpActivity. Cancel does nothing. OK asks the
 * activity's model to equip the attachment's prop, then updates the cached user info and notifies
 * the room, the same steps as the dialog in BaseMvpRnActivity.
 */
package com.evdeza.star.base;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;

class DecorationUseListener implements DialogManager.OkCancelDialogListener {
    final BaseMvpActivity activity;
    final DecorationReceivedAttachment attachment;

    DecorationUseListener(BaseMvpActivity activity, DecorationReceivedAttachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        // Runs only after useDecoration emits the updated user; the cache update comes before the
        // room notice, and both use the same userInfo object.
        activity.model.useDecoration(attachment.propId).subscribe(userInfo -> {
            UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
            //通知房间更新信息
            UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35, 351);
            updateUserAttachment.userInfo = userInfo;
            IMNetEaseManager.get().noticeUserInfoUpdate(updateUserAttachment);
        });
    }
}
