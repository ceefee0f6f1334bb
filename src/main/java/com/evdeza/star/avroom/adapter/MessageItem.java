/*
 * Wraps one chat-room message for a multi-type list, which picks the row layout from getItemType.
 * Text messages are TYPE_CHATTING; every other type, and a null message, is TYPE_NORMAL.
 */
package com.evdeza.star.avroom.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * 房间公屏消息条目：包裹一条聊天室消息
 * 文字聊天消息用聊天布局（类型1），其余消息用通用布局（类型0）
 */
public class MessageItem implements MultiItemEntity {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHATTING = 1;

    public ChatRoomMessage message;

    public MessageItem(ChatRoomMessage message) {
        this.message = message;
    }

    @Override
    public int getItemType() {
        if (message != null && message.getMsgType() == MsgTypeEnum.text) {
            return TYPE_CHATTING;
        }
        return TYPE_NORMAL;
    }
}
