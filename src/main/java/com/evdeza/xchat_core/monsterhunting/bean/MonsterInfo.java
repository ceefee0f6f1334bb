/*
 * Lombok @Data bean for one monster in a room: identity, status, total and remaining blood, and
 * the uid of the room it appeared in.
 */
package com.evdeza.xchat_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 房间里的怪兽信息（打怪兽条目绑定）
 */
@Data
public class MonsterInfo implements Serializable {
    private long monsterId;
    private String monsterName;
    private String monsterImg;
    private int monsterStatus;
    private long totalBlood;
    private long remainBlood;
    private long appearRoomUid;
}
