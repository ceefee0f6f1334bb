/*
 * Process-wide relay for hall messages. receiveCustom filters incoming chat-room messages and
 * pushes custom ones that carry an attachment into a single PublishSubject, which getObservable
 * hands to subscribers.
 */
package com.evdeza.xchat_core.hall.notice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 大厅聊天室的自定义消息（禁言等通知）转发给关心的界面
 */
public final class NoSpeakObservable {

    private static final NoSpeakObservable INSTANCE = new NoSpeakObservable();

    /**
     * A PublishSubject keeps no history, so a subscriber sees only messages pushed after it
     * subscribes.
     */
    private final PublishSubject<ChatRoomMessage> subject = PublishSubject.create();

    public static NoSpeakObservable getInstance() {
        return INSTANCE;
    }

    private NoSpeakObservable() {
    }

    public void receiveCustom(ChatRoomMessage message) {
        // Null messages, non-custom types and custom messages without an attachment are dropped
        // without any signal.
        if (message != null && message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
            subject.onNext(message);
        }
    }

    public Observable<ChatRoomMessage> getObservable() {
        return subject;
    }
}
