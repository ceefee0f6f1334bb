/*
 * Confirms gifting a decoration. OK asks the fragment's presenter to send its selected decoration
 * to the stored user, passing 0L and a room flag of 1 inside the hall room or 0 otherwise. Cancel
 * does nothing.
 */
package com.evdeza.star.market.fragment;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.user.bean.UserInfo;

class SendDecorationDialogListener implements DialogManager.OkCancelDialogListener {
    final SearchFriendFragment fragment;
    final UserInfo userInfo;

    SendDecorationDialogListener(SearchFriendFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    @Override
    public void onOk() {
        fragment.getMvpPresenter().sendDecoration(fragment.selectedDecoration.id, userInfo,
                0L, fragment.inHallRoom ? 1 : 0);
    }

    @Override
    public void onCancel() {
        //取消
    }
}
