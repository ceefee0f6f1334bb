/*
 * Holds at most one pending link record; clearLinkedInfo drops it without notifying anyone.
 */
package com.evdeza.xchat_core.linked;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 保存深度链接参数；登录后通知 onLinkedInfoUpdate，未登录时通知 onLinkedInfoUpdateNotLogin
 */
public interface ILinkedCore extends Core {
    LinkedInfo getLinkedInfo();

    void setLinkedInfo(LinkedInfo linkedInfo);

    void clearLinkedInfo();
}
