/*
 * Lombok data holder for one consumption-ranking entry. nobleUsers and userLevelVo are public, so
 * they can be set directly as well as through accessors.
 */
package com.evdeza.xchat_core.room.queue.bean;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;

import java.io.Serializable;

import lombok.Data;

/**
 * 房间消费榜一位用户
 */
@Data
public class RoomConsumeInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private long sumGold;
    public NobleInfo nobleUsers;
    public UserLevelVo userLevelVo;
}
