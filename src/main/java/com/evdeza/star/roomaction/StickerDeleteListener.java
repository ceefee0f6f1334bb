/*
 * Confirms the deletion of a feed item: OK asks the share core to delete the owner's feedId, read
 * when OK is pressed, and cancel does nothing.
 */
package com.evdeza.star.roomaction;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

class StickerDeleteListener implements DialogManager.OkCancelDialogListener {

    final FeedItemActions owner;

    StickerDeleteListener(FeedItemActions owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        CoreManager2.getCore(IShareCore.class).deleteSticker(owner.feedId);
    }
}
