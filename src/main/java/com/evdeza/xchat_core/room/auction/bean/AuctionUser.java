/*
 * One bidder row inside AuctionInfo.rivals; Lombok generates the accessors for its fields.
 */
package com.evdeza.xchat_core.room.auction.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 竞拍出价人
 */
@Data
public class AuctionUser implements Serializable {
    private long auctUid;
    private long auctId;
    private long auctMoney;
    private String nick;
    private String avatar;
}
