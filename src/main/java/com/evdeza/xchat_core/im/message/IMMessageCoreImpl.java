/*
 * Registers two SDK observers when constructed and relays their events to IIMMessageCoreClient
 * listeners. The query and delete methods call the message service directly and keep no state of
 * their own.
 */
package com.evdeza.xchat_core.im.message;

import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊消息：监听收到的 P2P 消息与最近会话变化并通知界面，提供未读数与删除会话。
 */
public class IMMessageCoreImpl extends BaseCore implements IIMMessageCore {

    public IMMessageCoreImpl() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage((Observer<List<IMMessage>>) messages -> {
            // Only peer-to-peer messages are passed on. Messages of other session types in the
            // same batch are dropped here, and a batch with none sends no event.
            List<IMMessage> personal = new ArrayList<>();
            for (IMMessage message : messages) {
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    personal.add(message);
                }
            }
            if (!personal.isEmpty()) {
                notifyClients(IIMMessageCoreClient.class, "onReceivePersonalMessages", personal);
            }
        }, true);
        // Contact changes are passed on unfiltered, including sessions that are not P2P.
        observe.observeRecentContact((Observer<List<RecentContact>>) contacts ->
                notifyClients(IIMMessageCoreClient.class, "onReceiveRecentContactChanged", contacts), true);
    }

    @Override
    public int queryUnreadMsg() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    @Override
    public void deleteRecentContact(String account) {
        // Only the P2P conversation with that account is removed.
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
    }
}
