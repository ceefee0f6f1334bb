// Stand-in for the NetEase IM UI kit (never published): screens told when a voice message starts or
// stops recording (to silence the room's microphone) and when a message was sent from the hall panel.
package com.netease.nim.uikit.audionotice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public interface AudioObserver {
    void startRecord();

    void stopRecord();

    void refreshTabHallSendMsg(ChatRoomMessage message);
}
