/*
 * Confirm-dialog listener whose OK asks the activity's shopping model to apply the received
 * decoration by its prop id. On success it caches the returned user info and broadcasts it as a
 * user-update attachment; cancel does nothing.
 */
package com.evdeza.star.base;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;

class UseDecorationListener implements DialogManager.OkCancelDialogListener {
    final BaseMvpRnActivity activity;
    final DecorationReceivedAttachment attachment;

    UseDecorationListener(BaseMvpRnActivity activity, DecorationReceivedAttachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        activity.shoppingModel
                .useDecoration(attachment.propId)
                .subscribe(userInfo -> {
                    // The cache is updated before the notice is sent, so it already holds the new
                    // info when the update goes out.
                    UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
                    UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35,
                            351);
                    // The attachment carries the fresh user info from this response, not the
                    // cached copy.
                    updateUserAttachment.userInfo = userInfo;
                    IMNetEaseManager.get().noticeUserInfoUpdate(updateUserAttachment);
                });
    }
}
