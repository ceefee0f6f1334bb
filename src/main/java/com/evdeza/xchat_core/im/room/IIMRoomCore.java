package com.evdeza.xchat_core.im.room;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_framework.coremanager.Core;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 聊天室消息发送
 */
public interface IIMRoomCore extends Core {

    /**
     * 发送聊天室消息，成功后加入房间公屏；callback 可以为 null
     */
    void sendMessage(ChatRoomMessage message, ResultCallback<ChatRoomMessage> callback);
}
