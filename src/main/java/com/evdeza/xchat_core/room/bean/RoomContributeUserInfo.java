/*
 * One ranked contributor with profile fields, gold amount and decoration image fields; Lombok
 * generates the accessors.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 房间贡献榜一位用户
 */
@Data
public class RoomContributeUserInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long goldAmount;
    private String badge;
    private String micDecorate;
    private String experUrl;
}
