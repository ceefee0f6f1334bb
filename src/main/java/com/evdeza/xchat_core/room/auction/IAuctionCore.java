package com.evdeza.xchat_core.room.auction;

import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_framework.coremanager.Core;

/**
 * This is the auction contract. getCurrentAuctionInfo may return null when no auction is held. The
 * implementation names the last auctionUp argument product_id.
 */
public interface IAuctionCore extends Core {
    /**
     * 请求周排行榜
     */
    void requestWeekAuctionList(long roomUid);

    /**
     * 请求总排行
     */
    void requestTotalAuctionList(long roomUid);

    /**
     * 开始拍卖
     * @param auctionId
     */
    void auctionStart(long uid,long auctionId, int startCount, int timerNum, int product_id, String giftUrl);

    /**
     * 拍卖
     * @param roomUid
     * @param uid
     * @param startCount
     * @param item_id
     */
    void auctionUp(long roomUid,long uid,String nickName,int startCount, int item_id);

    /**
     * 结束竞拍
     */
    void finishAuction(long uid,String nickName);

    /**
     * 获取正在拍卖的物品信息
     */
    AuctionInfo getCurrentAuctionInfo();
}
