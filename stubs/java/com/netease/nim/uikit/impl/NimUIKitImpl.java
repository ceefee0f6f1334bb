// Stand-in for the NetEase IM UI kit (never published): the kit's state — account, customizations,
// registered message view holders, listeners and observables.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKitImpl {
    public static SessionCustomization commonP2PSessionCustomization;
    public static ChatRoomSessionCustomization commonChatRoomSessionCustomization;

    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener;
    private static boolean onlineStateEnabled;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS = new HashMap<>();
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> CHAT_ROOM_VIEW_HOLDERS = new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipViewHolder;
    private static final UserInfoObservable USER_INFO_OBSERVABLE = new UserInfoObservable();
    private static final OnlineStateChangeObservable ONLINE_STATE_OBSERVABLE = new OnlineStateChangeObservable();
    private static final OnlineStateContentProvider ONLINE_STATE_PROVIDER = new OnlineStateContentProvider() {
        @Override
        public String getSimpleDisplay(String account) {
            return "";
        }

        @Override
        public String getDetailDisplay(String account) {
            return "";
        }
    };

    private NimUIKitImpl() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        ScreenUtil.init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        VIEW_HOLDERS.put(attach, viewHolder);
    }

    public static void registerChatRoomMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                         Class<? extends MsgViewHolderBase> viewHolder) {
        CHAT_ROOM_VIEW_HOLDERS.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipViewHolder = viewHolder;
    }

    public static Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> getViewHolders() {
        return VIEW_HOLDERS;
    }

    public static Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> getChatRoomViewHolders() {
        return CHAT_ROOM_VIEW_HOLDERS;
    }

    public static Class<? extends MsgViewHolderBase> getTipViewHolder() {
        return tipViewHolder;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return USER_INFO_OBSERVABLE;
    }

    /** Online-state subscription is off: the stand-in SDK has no event subscription service. */
    public static boolean enableOnlineState() {
        return onlineStateEnabled;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return ONLINE_STATE_PROVIDER;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return ONLINE_STATE_OBSERVABLE;
    }
}
