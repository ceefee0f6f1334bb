/*
 * When the dialog's OK button is pressed, asks AuctionModel to finish the auction held by the
 * AuctionView for the room given at construction.
 */
package com.evdeza.star.avroom.widget;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AuctionModel;

class AuctionFinishDialogListener extends DialogManager.AbsOkDialogListener {
    final AuctionView auctionView;
    final RoomInfo roomInfo;

    AuctionFinishDialogListener(AuctionView auctionView, RoomInfo roomInfo) {
        this.auctionView = auctionView;
        this.roomInfo = roomInfo;
    }

    @Override
    public void onOk() {
        // The auction id is read from the view at click time, not at construction, and the request
        // is subscribed with no callbacks.
        AuctionModel.get().finishAuction(this.roomInfo.getUid(), this.auctionView.auctionInfo.getAuctId()).subscribe();
    }
}
