package com.evdeza.star.base;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;

/**
 * 收到装扮后“立即使用”：使用装扮、刷新用户缓存并通知房间。取消不做处理。
 */
class DecorationUseListener2 implements DialogManager.OkCancelDialogListener {
    final BaseActivity activity;
    final DecorationReceivedAttachment attachment;

    DecorationUseListener2(BaseActivity activity, DecorationReceivedAttachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOk() {
        activity.model.useDecoration(attachment.propId).subscribe(userInfo -> {
            UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
            UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35, 351);
            updateUserAttachment.userInfo = userInfo;
            IMNetEaseManager.get().noticeUserInfoUpdate(updateUserAttachment);
        });
    }
}
