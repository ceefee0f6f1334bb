/*
 * Lombok-generated accessors over one ranking row; sumMoney is a long total.
 */
package com.evdeza.xchat_core.room.auction.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 竞拍榜（周榜/总榜）一位用户
 */
@Data
public class AuctionListUserInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long sumMoney;
}
