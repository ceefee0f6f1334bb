/*
 * Button action in the online-member list that opens an auction dialog for the chosen member,
 * unless an auction is already running. The dialog's item clicks go to an
 * AuctionItemClickListener, which reads this listener's activity and member.
 */
package com.evdeza.star.avroom.activity;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.widget.AuctionDialog;
import com.evdeza.xchat_core.room.model.AuctionModel;
import com.evdeza.xchat_framework.util.util.ToastUtils;

class AuctionClickListener implements ButtonItem.ButtonItemAction {
    final LightChatOnlineActivity activity;
    final ChatRoomMember member;

    AuctionClickListener(LightChatOnlineActivity activity, ChatRoomMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick() {
        // While an auction is running, a second one cannot be opened, so the click only shows a
        // toast.
        if (AuctionModel.get().isInAuctionNow()) {
            ToastUtils.show(activity, "正在竞拍,请先结束竞拍!");
            return;
        }
        AuctionDialog auctionDialog = new AuctionDialog(activity, Long.valueOf(member.getAccount()), false);
        auctionDialog.setOnClickItemListener(new AuctionItemClickListener(this));
        auctionDialog.show();
    }
}
