/*
 * Room list entry that inherits room fields from RoomInfo and adds the owner's nick, avatar and
 * gender, a badge and two display objects.
 */
package com.evdeza.xchat_core.home.bean;

import android.os.Parcel;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * 首页列表里的房间：房间信息（含 roomPwd、isRecom 等）+ 房主的展示信息
 */
public class HomeRoom extends RoomInfo {

    public HomeRoom(Parcel in) {
        // Only the RoomInfo part is read from the Parcel. The fields declared here stay at their
        // defaults after unparcelling.
        super(in);
    }

    private String nick;
    private String avatar;
    private int gender;
    /** 房间角标 */
    public String badge;
    public NobleInfo nobleUsers;
    public UserLevelVo userLevelVo;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


}
