/*
 * Holds eight URL strings with lombok accessors; any field that is never set stays null.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 服务器下发的 H5 页面地址
 */
@Data
public class WebPage implements Serializable {
    private String userProtocol;
    private String star;
    private String contactStar;
    private String giftWall;
    private String pkRoomRanking;
    private String roomRank;
    private String withdraw;
    private String levels;
}
