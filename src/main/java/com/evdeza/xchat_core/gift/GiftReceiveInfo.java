/*
 * Serializable data holder for one gift receipt, with Lombok generating the accessors. Serializing
 * it fails at runtime if the giftInfo it holds is not itself serializable.
 */
package com.evdeza.xchat_core.gift;

import java.io.Serializable;

import lombok.Data;

/**
 * 收礼信息：送礼人 uid/nick/avatar，收礼人 targetUid/targetNick，礼物与数量
 */
@Data
public class GiftReceiveInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long targetUid;
    private String targetNick;
    private String targetAvatar;
    private int giftId;
    private int giftNum;
    private GiftInfo giftInfo;
}
