/*
 * Read-only serializable gift-wall entry. It has no setters and no assigning constructor, so only
 * deserialization fills its fields, and unset numbers read as 0.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;

/**
 * 礼物墙的一项：某礼物收到的总数
 */
public class GiftWallInfo implements Serializable {
    private int giftId;
    private String giftName;
    private String picUrl;
    private int reciveCount;

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getReciveCount() {
        return reciveCount;
    }
}
