/*
 * Holds the auction state for the current room as a core component. The constructor registers the
 * instance with CoreManager2 so that its @CoreClientEvent methods can receive room events.
 * onQuitRoom clears the stored AuctionInfo, so after leaving a room getCurrentAuctionInfo returns
 * null until the field is set again.
 */
package com.evdeza.xchat_core.room.auction;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 拍卖操作
 */
public class AuctionCoreImpl extends BaseCore implements IAuctionCore {
    private static final String TAG = "AuctionCoreImpl";
    /**
     * Public and unsynchronized; getCurrentAuctionInfo reads it and onQuitRoom resets it to null.
     */
    public AuctionInfo auctionInfo;

    public AuctionCoreImpl(){
        // Registers this instance so CoreManager2 can route IRoomCoreClient events to annotated
        // methods such as onQuitRoom.
        CoreManager2.register(this);
        exitRoomEvent();
    }



    @Override
    public AuctionInfo getCurrentAuctionInfo() {
        return auctionInfo;
    }

    /**
     * 普通房间消息获取
     *
     * @param list
     */
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> list) {

    }

    /**
     * 解析消息内容
     * @param msgAttachment
     */
    private void parseAttachMent(CustomAttachment msgAttachment){

    }

    /**
     * Handles quit-room events. It ignores the room argument and drops any auction info, so an old
     * auction's data does not carry into the next room.
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onQuitRoom(RoomInfo roomInfo) {
        auctionInfo = null;
    }



    /**
     * 请求周榜数据
     */
    @Override
    public void requestWeekAuctionList(long roomUid) {

    }

    /**
     * 请求总榜
     * @param roomUid
     */
    @Override
    public void requestTotalAuctionList(long roomUid) {

    }


    /**
     * 开始拍卖
     *
     * @param auctionId
     */
    @Override
    public void auctionStart(long uid,long auctionId, int startCount, int timerNum, int product_id, String giftUrl) {

    }

    /**
     *  代拍
     */
    @Override
    public void auctionUp(long roomUid, long uid, String nickName, int startCount, int product_id) {

    }

    /**
     * 结束拍卖
     */
    @Override
    public void finishAuction(long roomUid, String nickName) {

    }

    private void exitRoomEvent() {

    }


}
