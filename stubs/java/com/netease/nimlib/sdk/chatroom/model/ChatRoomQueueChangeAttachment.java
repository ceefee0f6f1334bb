// Stand-in for the NetEase IM SDK (not served): a change of a chat room's mic queue — the entry's key
// (seat) and content, or for a partial clear the entries removed.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Collections;
import java.util.Map;

public class ChatRoomQueueChangeAttachment extends ChatRoomNotificationAttachment {
    private final ChatRoomQueueChangeType changeType;
    private final String key;
    private final String content;
    private final Map<String, String> contentMap;

    public ChatRoomQueueChangeAttachment(String operator, String operatorNick, ChatRoomQueueChangeType changeType,
                                         String key, String content, Map<String, String> contentMap,
                                         Map<String, Object> extension) {
        super(NotificationType.ChatRoomQueueChange, operator, operatorNick, Collections.<String>emptyList(),
                Collections.<String>emptyList(), extension);
        this.changeType = changeType;
        this.key = key;
        this.content = content;
        this.contentMap = contentMap;
    }

    public ChatRoomQueueChangeType getChatRoomQueueChangeType() {
        return changeType;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getContentMap() {
        return contentMap;
    }
}
