/*
 * Serializable record of a user the current user follows, holding profile fields, fan count, the
 * room that user is in, and level and noble data. Most fields are read through plain getters.
 */
package com.evdeza.xchat_core.user.bean;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.io.Serializable;

/**
 * 我关注的人：资料、粉丝数、所在房间（userInRoom，不在房间时为空）、房间类型 type、等级与贵族
 */
public class AttentionInfo implements Serializable {
    public long uid;
    public String nick;
    public String avatar;
    public int gender;
    public int fansNum;
    public int type;
    public RoomInfo userInRoom;
    /**
     * userLevelVo and nobleUsers have no getters, so callers read these public fields directly.
     */
    public UserLevelVo userLevelVo;
    public NobleInfo nobleUsers;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getType() {
        return type;
    }

    public RoomInfo getUserInRoom() {
        return userInRoom;
    }
}
