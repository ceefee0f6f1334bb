// Stand-in for the NetEase IM SDK (not served): builds chat-room messages from this account.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        NimMessage m = new NimMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        NimMessage m = new NimMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom);
        m.setAttachment(attachment);
        return m;
    }

    /** A local tip line of a room (shown, never sent). */
    public static ChatRoomMessage createTipMessage(String roomId) {
        return new NimMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.tip);
    }
}
