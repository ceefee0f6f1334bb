package com.evdeza.xchat_core.im.message;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IIMMessageCoreClient extends ICoreClient {

    /** 收到私聊消息 */
    void onReceivePersonalMessages(List<IMMessage> imMessages);

    /** 最近会话变化（未读数随之变化） */
    void onReceiveRecentContactChanged(List<RecentContact> contacts);
}
