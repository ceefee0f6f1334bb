/*
 * Pairs a room mic slot with the chat-room member on it, plus optional user details, a gender
 * code, a hat gift list and a PK team type.
 */
package com.evdeza.xchat_core.bean;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;

import java.util.List;

public class RoomQueueInfo {
    public RoomMicInfo mRoomMicInfo;
    public ChatRoomMember mChatRoomMember;
    public int gender;
    public MicUserInfoBean userInfoBean;
    public List<String> hatGiftList;
    private int pkRoomTeamType ;

    public RoomQueueInfo(RoomMicInfo roomMicInfo, ChatRoomMember roomMember) {
        mRoomMicInfo = roomMicInfo;
        mChatRoomMember = roomMember;
    }

    public int getPkRoomTeamType() {
        return pkRoomTeamType;
    }

    /**
     * 是否是男生
     */
    public boolean isMan() {
        // Detailed user info wins when present; otherwise the raw gender field decides, where only
        // 1 counts as male, so the default of 0 gives false.
        if (null != userInfoBean) {
            return userInfoBean.isMan();
        } else {
            return this.gender == 1;
        }
    }

    public void setPkRoomTeamType(int pkRoomTeamType) {
        this.pkRoomTeamType = pkRoomTeamType;
    }


}
