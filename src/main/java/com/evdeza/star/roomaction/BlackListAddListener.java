/*
 * Adds a user to the signed-in account's blacklist when a confirm dialog's OK is pressed, then
 * shows a toast chosen by whether the request failed and reloads the blacklist.
 */
package com.evdeza.star.roomaction;

import android.widget.Toast;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.setting.model.MembersModel;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;

final class BlackListAddListener extends DialogManager.AbsOkDialogListener {
    /**
     * The target id as text; onOk parses it with Long.valueOf, so a non-numeric value throws
     * before any request is sent.
     */
    final String uid;

    BlackListAddListener(String uid) {
        this.uid = uid;
    }

    @Override
    public void onOk() {
        MembersModel.get().addToBlackList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), Long.valueOf(uid))
                .subscribe((v, e) -> {
                    Toast.makeText(BasicConfig.INSTANCE.getAppContext(), e == null ? "已经成功将对方加入黑名单" : "加入黑名单失败", Toast.LENGTH_SHORT).show();
                    // The reload runs after both success and failure.
                    MembersModel.get().requestBlackList();
                });

    }
}
