// Stand-in for the NetEase IM UI kit (never published): picks the row class of a message — the view
// holder the app registered for the attachment's class (or a superclass), the tip holder for tips, the
// kit's own for text and pictures.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderNotification;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderTextDefault;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public final class MsgViewHolderFactory {
    private MsgViewHolderFactory() {
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message, boolean chatRoom) {
        MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.custom && message.getAttachment() != null) {
            Class<? extends MsgViewHolderBase> c = null;
            if (chatRoom) {
                c = lookup(NimUIKitImpl.getChatRoomViewHolders(), message.getAttachment());
            }
            if (c == null) {
                c = lookup(NimUIKitImpl.getViewHolders(), message.getAttachment());
            }
            if (c != null) {
                return c;
            }
        }
        if (type == MsgTypeEnum.tip && !chatRoom && NimUIKitImpl.getTipViewHolder() != null) {
            return NimUIKitImpl.getTipViewHolder();
        }
        if (type == MsgTypeEnum.notification && chatRoom) {
            return ChatRoomMsgViewHolderNotification.class;
        }
        if (type == MsgTypeEnum.image && !chatRoom) {
            return MsgViewHolderPicture.class;
        }
        return chatRoom ? ChatRoomMsgViewHolderTextDefault.class : MsgViewHolderText.class;
    }

    private static Class<? extends MsgViewHolderBase> lookup(Map<Class<? extends MsgAttachment>,
            Class<? extends MsgViewHolderBase>> map, MsgAttachment attachment) {
        for (Class<?> c = attachment.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = map.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
