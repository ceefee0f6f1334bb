/*
 * One class serves every gift kind. GiftModel caches instances by giftId, or by giftBoxId for box
 * gifts, and puts them into room chat attachments and into the send animation event.
 */
package com.evdeza.xchat_core.gift;

import java.io.Serializable;

import lombok.Data;

/**
 * 礼物：普通礼物、背包礼物（count 为背包数量）、礼物盒（giftBox*、containerId）、印章礼物。
 * giftType 4 为豆荚礼物（按豆荚计价）；hasVggPic 时用 vggUrl 的 SVGA 动画。
 */
@Data
public class GiftInfo implements Serializable {
    private int giftId;
    private String giftName;
    private String giftUrl;
    private String picUrl;
    private String tagUrl;
    private int goldPrice;
    private int giftType;
    /** 背包里的数量 */
    private int count;
    private int magicBeanNum;
    private boolean hasVggPic;
    private String vggUrl;
    /** 礼物盒 */
    private int containerId;
    private int giftBoxId;
    private String giftBoxName;
    private String giftBoxOpenUrl;
    private String giftBoxBgUrl;
}
