/*
 * Subscribes once, in the constructor, to room events from IMNetEaseManager and relays one event
 * type to listeners. sendMessage wraps the manager's send observable and mirrors its outcome into
 * a ResultCallback.
 */
package com.evdeza.xchat_core.im.room;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 聊天室消息发送；房间事件 12（取消管理员）转成 onMemberBeRemoveManager 通知。
 */
public class IMRoomCoreImpl extends BaseCore implements IIMRoomCore {

    public IMRoomCoreImpl() {
        IMNetEaseManager.get().getChatRoomEventObservable()
                .filter(roomEvent -> roomEvent != null && roomEvent.getEvent() == 12)
                .subscribe(roomEvent -> notifyClients(IIMRoomCoreClient.class, "onMemberBeRemoveManager", roomEvent.getAccount()),
                        Throwable::printStackTrace);
    }

    @Override
    public void sendMessage(ChatRoomMessage message, ResultCallback<ChatRoomMessage> callback) {
        // A null message returns without calling the callback at all.
        if (message == null) {
            return;
        }
        IMNetEaseManager.get().sendChatRoomMessage(message, false).subscribe(sent -> {
            // The sent message is handed to addMessages before the callback runs.
            IMNetEaseManager.get().addMessages(sent);
            if (callback != null) {
                callback.onSuccess(sent);
            }
        }, throwable -> {
            if (callback != null) {
                // Failures carry the code -1, since the error handler receives only a throwable.
                callback.onFail(-1, throwable.getMessage());
            }
        });
    }
}
