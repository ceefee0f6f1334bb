/*
 * Serializable record of one bet and its win, with Lombok generating accessors for the private
 * fields.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 我的魔豆：一条中奖记录（game/hat/findWinRecord）
 */
@Data
public class Lottery implements Serializable {
    private long id;
    private String serialNum;
    private String hatUrl;
    private long betNum;
    private long winNum;
    private long createTime;
}
