/*
 * Forwards each click from the attention list adapter to the owning AttentionFragment. Finding a
 * user shows a progress dialog and starts a room lookup through the room core, a row tap opens
 * that user's profile, and send hands the user's uid and nickname to the owner's confirm dialog.
 */
package com.evdeza.star.home.fragment;

import com.evdeza.star.ui.relation.adapter.AttentionListAdapter;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

class AttentionItemClickListener implements AttentionListAdapter.onClickListener {
    final AttentionFragment owner;

    AttentionItemClickListener(AttentionFragment attentionFragment) {
        this.owner = attentionFragment;
    }

    @Override
    public void findHimListeners(AttentionInfo attentionInfo) {
        // A null entry does nothing, so no progress dialog is left showing without a lookup behind
        // it.
        if (attentionInfo != null) {
            owner.getDialogManager().showProgressDialog(owner.getActivity(), "请稍后...");
            // The call's return value is not used here, so the lookup's result has to come back to
            // the app through the room core rather than through this method.
            CoreManager2.getCore(IRoomCore.class).getUserRoom(attentionInfo.getUid());
        }
    }

    @Override
    public void rylListeners(AttentionInfo attentionInfo) {
        UserIndexActivity.start(owner.getContext(), attentionInfo.getUid());
    }

    @Override
    public void sendListener(AttentionInfo attentionInfo) {
        // Sending is skipped when the owner has no confirm dialog yet.
        if (owner.sureDialog != null) {
            StringBuilder builder = new StringBuilder();
            // The numeric uid is turned into a string by appending it to an empty string.
            String erbanNo = builder.append("").append(attentionInfo.getUid()).toString();
            owner.sureDialog.showSureDialog(erbanNo, attentionInfo.getNick());
        }
    }
}
