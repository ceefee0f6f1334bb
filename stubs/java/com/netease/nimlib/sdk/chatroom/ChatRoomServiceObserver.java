// Stand-in for the NetEase IM SDK (not served): observers of the chat rooms this account is in —
// messages and notifications, link state, being kicked out; events arrive on the main looper.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {
    final NimCore.Observers<List<ChatRoomMessage>> receive = new NimCore.Observers<>();
    final NimCore.Observers<ChatRoomStatusChangeData> onlineStatus = new NimCore.Observers<>();
    final NimCore.Observers<ChatRoomKickOutEvent> kickOut = new NimCore.Observers<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receive.register(observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        onlineStatus.register(observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        kickOut.register(observer, register);
    }
}
