/*
 * Row in the online member list, either built from a chat room member with role and mic flags or
 * filled field by field through the empty constructor; getItemType reports itemType so a
 * multi-type adapter can pick the row layout.
 */
package com.evdeza.xchat_core.room.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.io.Serializable;

/**
 * 房间在线成员（room/getOnlineUsers 或聊天室成员）。
 * itemType：4 普通成员行，1 贵族行，5 文本行。
 */
public class OnlineChatMember implements MultiItemEntity, Serializable {

    public static final int TYPE_NOBLE = 1;
    public static final int TYPE_MEMBER = 4;
    public static final int TYPE_TEXT = 5;

    public long uid;
    public String nick;
    public String avatar;
    public int gender;
    /** 财富等级图 */
    public String expirLevel;
    /** 魅力等级图 */
    public String charmLevel;
    public NobleInfo nobleUsers;
    public boolean isOwner;
    public boolean isAdmin;
    public boolean isOnMic;
    /**
     * Transient, so it is dropped on serialization and is null after deserialization.
     */
    public transient ChatRoomMember chatRoomMember;
    /**
     * Every new instance starts as an ordinary member row; set TYPE_NOBLE or TYPE_TEXT after
     * construction for other rows.
     */
    public int itemType = TYPE_MEMBER;

    public OnlineChatMember() {
    }

    public OnlineChatMember(ChatRoomMember chatRoomMember, boolean isOnMic, boolean isAdmin, boolean isOwner) {
        this.chatRoomMember = chatRoomMember;
        this.isOnMic = isOnMic;
        this.isAdmin = isAdmin;
        this.isOwner = isOwner;
        // With a null member only the three flags are set; nick, avatar and uid keep their
        // defaults.
        if (chatRoomMember != null) {
            this.nick = chatRoomMember.getNick();
            this.avatar = chatRoomMember.getAvatar();
            // A non-numeric account leaves uid at 0 instead of failing construction.
            try {
                this.uid = Long.parseLong(chatRoomMember.getAccount());
            } catch (NumberFormatException ignored) {
                // 非数字账号
            }
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
