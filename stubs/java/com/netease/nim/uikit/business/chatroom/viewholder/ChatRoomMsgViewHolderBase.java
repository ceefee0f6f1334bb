// Stand-in for the NetEase IM UI kit (never published): a chat-room message row — the sender's nick
// and avatar as the room knew them; an avatar tap goes to SessionEventListener with where it was.
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.view.View;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;

public abstract class ChatRoomMsgViewHolderBase extends MsgViewHolderBase {

    public ChatRoomMsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isShowNick() {
        return !isMiddleItem();
    }

    @Override
    protected String getNick() {
        ChatRoomMessageExtension ext = extension();
        return ext != null && ext.getSenderNick() != null ? ext.getSenderNick() : super.getNick();
    }

    @Override
    protected String getAvatar() {
        ChatRoomMessageExtension ext = extension();
        return ext != null && ext.getSenderAvatar() != null ? ext.getSenderAvatar() : super.getAvatar();
    }

    @Override
    protected void onAvatarClick(View v) {
        SessionEventListener listener = NimUIKitImpl.getSessionListener();
        if (listener == null) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long accid;
        try {
            accid = Long.parseLong(message.getFromAccount());
        } catch (NumberFormatException e) {
            listener.onAvatarClicked(context, message);
            return;
        }
        listener.onAvatarClicked(context, accid, at[0], at[1]);
    }

    private ChatRoomMessageExtension extension() {
        return message instanceof ChatRoomMessage ? ((ChatRoomMessage) message).getChatRoomMessageExtension() : null;
    }
}
