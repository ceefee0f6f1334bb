/*
 * Lombok generates the accessors for one auction record. Money is held as a long, and rivals holds
 * AuctionUser entries, each with its own uid, amount, nick and avatar.
 */
package com.evdeza.xchat_core.room.auction.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一场竞拍：被拍的用户 auctUid，当前最高出价人 curMaxUid，出价列表 rivals（最高价在前）
 */
@Data
public class AuctionInfo implements Serializable {
    private long auctId;
    private long roomUid;
    private long auctUid;
    private long curMaxUid;
    private long auctMoney;
    private int servDura;
    private int minRaiseMoney;
    private String auctDesc;
    private List<AuctionUser> rivals;
}
