/*
 * Data holder for one notify-level rule, with Lombok generating accessors, equals, hashCode and
 * toString.
 */
package com.evdeza.xchat_core.gift;

import lombok.Data;

/**
 * 送礼通知等级：指定礼物，或一次送出总金币在 [minGold, maxGold] 之间时的通知等级
 */
@Data
public class GiftNotifyInfo {
    private int giftId;
    private int minGold;
    private int maxGold;
    private int notifyLevelId;
}
