package com.evdeza.xchat_core.im.message;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 私聊消息：未读数与最近会话
 */
public interface IIMMessageCore extends Core {

    /** 全部私聊未读数 */
    int queryUnreadMsg();

    /** 删除与某人的最近会话 */
    void deleteRecentContact(String account);
}
