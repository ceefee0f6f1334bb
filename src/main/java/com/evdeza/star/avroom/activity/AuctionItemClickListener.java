/*
 * Handles clicks in the auction dialog opened by AuctionClickListener. Begin starts an auction for
 * the owner's member in the current room, and a head click opens that member's profile page.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.widget.AuctionDialog;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AuctionModel;

class AuctionItemClickListener implements AuctionDialog.OnClickItemListener {
    final AuctionClickListener owner;

    AuctionItemClickListener(AuctionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickBegin(int second) {
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room there is no room uid to auction in, so the click does nothing.
        if (info == null) {
            return;
        }
        AuctionModel.get().startAuction(info.getUid(), Long.valueOf(owner.member.getAccount()), second, 30, 10, "暂无竞拍描述")
                .subscribe();
    }

    @Override
    public void onClickHead() {
        UserIndexActivity.start(owner.activity, Long.valueOf(owner.member.getAccount()));
    }
}
