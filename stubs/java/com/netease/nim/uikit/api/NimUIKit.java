// Stand-in for the NetEase IM UI kit (never published): the kit's entry — set-up, customizations, view
// holder registration, listeners.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.ImageLoaderKit;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public final class NimUIKit {
    private static ImageLoaderKit imageLoaderKit;

    private NimUIKit() {
    }

    public static void init(Context context) {
        NimUIKitImpl.init(context);
        imageLoaderKit = new ImageLoaderKit(context.getApplicationContext());
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.commonP2PSessionCustomization = customization;
    }

    public static void setCommonChatRoomSessionCustomization(ChatRoomSessionCustomization customization) {
        NimUIKitImpl.commonChatRoomSessionCustomization = customization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerTipMsgViewHolder(viewHolder);
    }

    public static void registerChatRoomMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                         Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerChatRoomMsgItemViewHolder(attach, viewHolder);
    }

    public static void setSessionListener(SessionEventListener listener) {
        NimUIKitImpl.setSessionListener(listener);
    }

    public static void setContactEventListener(ContactEventListener listener) {
        NimUIKitImpl.setContactEventListener(listener);
    }

    public static UserInfoObservable getUserInfoObservable() {
        return NimUIKitImpl.getUserInfoObservable();
    }

    public static ImageLoaderKit getImageLoaderKit() {
        if (imageLoaderKit == null) {
            imageLoaderKit = new ImageLoaderKit(NimUIKitImpl.getContext());
        }
        return imageLoaderKit;
    }

    /** Team chats are not part of the stand-in SDK, so there is no team screen to open. */
    public static void startTeamSession(Context context, String teamId) {
        // Only a log line is written here, whereas the public NIM UIKit's startTeamSession opens
        // the team chat screen.
        AbsNimLog.w("NimUIKit", "team sessions are not available: " + teamId);
    }
}
