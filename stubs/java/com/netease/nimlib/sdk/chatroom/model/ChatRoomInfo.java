// Stand-in for the NetEase IM SDK (not served): a chat room as the server knows it.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final Map<String, Object> extension;

    public ChatRoomInfo(String roomId, Map<String, Object> extension) {
        this.roomId = roomId;
        this.extension = extension;
    }

    public String getRoomId() {
        return roomId;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }
}
