/*
 * Serializable gift offer listed by ShoppingModel.requestPodGiftList and redeemed by giftId
 * through exchangePodGift.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 可用豆荚兑换的礼物：每个需要 podNum 个豆荚
 */
public class PodGift implements Serializable {
    public int giftId;
    public String giftName;
    public String picUrl;
    public String tagUrl;
    public int podNum;
}
