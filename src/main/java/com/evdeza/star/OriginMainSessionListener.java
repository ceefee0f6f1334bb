/*
 * Session avatar handler for OriginMainActivity. Tapping a message avatar opens the sender's index
 * page. Tapping an avatar by account id opens the user's own page when the id is theirs, and
 * otherwise a HallMsgClickDialog at the tap point; if that dialog is already open, the tap only
 * closes it.
 */
package com.evdeza.star;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.star.hall.msgclick.HallMsgClickDialog;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * <p> 最近联系人事件重写  跳转 </p>
 */

class OriginMainSessionListener implements SessionEventListener {

    final OriginMainActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    OriginMainSessionListener(OriginMainActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    /**
     * The sender account is parsed as a long, so it must be numeric.
     */
    @Override
    public void onAvatarClicked(Context context, IMMessage message) {
        // 发起人的资料页   设置联系人头像单击事件
        UserIndexActivity.start(mainActivity, Long.valueOf(message.getFromAccount()));
    }

    @Override
    public void onAvatarLongClicked(Context context, IMMessage message) {

    }

    /**
     * Works as a toggle: a tap while hallMsgDialog is showing only closes it.
     */
    @Override
    public void onAvatarClicked(Context context, long accid, float x, float y) {

        // 弹窗已显示时只关闭
        if (mainActivity.hallMsgDialog != null && mainActivity.hallMsgDialog.isShowing()) {
            mainActivity.hallMsgDialog.dismiss();
            return;
        }

        if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() == accid) {
            UserIndexActivity.start(context, accid);
        } else {
            // A new dialog is made for each tap at the tap point, with coordinates cut to int
            // (120.7 becomes 120), and it is kept in hallMsgDialog so the next tap can close it.
            mainActivity.hallMsgDialog = null;
            mainActivity.hallMsgDialog = new HallMsgClickDialog(context, (int) x, (int) y, accid);
            mainActivity.hallMsgDialog.show();
        }
    }
}
